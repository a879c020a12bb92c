/*
 * Keeps the current Activity in a static field, along with fixed numeric ids for SDK views and
 * tabs, plus helpers for dp conversion and reflective resource lookup. The style getters need
 * setActivity to have been called first; otherwise getActivity returns null and the call throws.
 */
package com.rennonix.sdk.floatball;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.ui.UiUtils;

public class SdkContext {
	public static Activity activity;
	
	public static int idFirst = 10000001;
	public static int idSecond = 10000002;
	public static  int idThird = 10000003;
	public static  int idFourth = 10000004;
	public static int idFifth = 10000005;
	
	public static int idUiBase = 11000000;
	
	public static int idSdkBase = 2000000;
	
	/**
	 * Computed once, when the class is loaded.
	 */
	public static final int marginDp = UiUtils.dp(20.0F);
	
	/**
	 * Derived ids are fixed when the class is initialised; for example, idLogout is 2000015.
	 * Changing idSdkBase later does not update them.
	 */
	public static int idLogout = idSdkBase + 15;
	
	public static int idBindPhone = idSdkBase + 16;
	
	public static int idRealName = idSdkBase + 17;
	
	public static int idChangePassword = idSdkBase + 4;
	
	public static int idWithdraw = idSdkBase + 7;
	
	public static int idWalletDetail = idSdkBase + 18;
	
	public static int idKefu = idSdkBase + 13;
	
	/**
	 * idTabMine is 11000000, and the other tabs follow it in steps of one.
	 */
	public static int idTabMine = idUiBase + 0 ;
	
	public static int idTabRedPacket = idUiBase + 1 ;
	
	public static int idTabMessage = idUiBase + 2 ;
	
	public static int idTabGift = idUiBase + 3 ;
	
	
	public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics =Resources.getSystem().getDisplayMetrics();
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to
        // 28.
        return (int) (dp * displayMetrics.density + 0.5f);
	}
	
	  /**
     * 根据包名、类型、属性名称来获取指定R文件下的某个资源id，类型type有对应的多个值，如layout、id、string、drawable等
     * 
     */
    public  static int getResourceId(String packageName, String type, String idStr) {
        int resId = 0;
        try {
            // Nested classes are named like "pkg.R$style", so the part after "$" is compared with
            // type.
            Class<?>[] nestedClasses = Class.forName(packageName + ".R").getClasses();
            Class<?> typeClass = null;
            for (int i = 0; i < nestedClasses.length; i++) {
                if (nestedClasses[i].getName().split("\\$")[1].equals(type)) {
                    typeClass = nestedClasses[i];
                    break;
                }
            }
            // For a static field, getInt ignores its argument. resId stays 0 when the type class
            // or the field is missing.
            if (typeClass != null)
                resId = typeClass.getField(idStr).getInt(typeClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return resId;
    }


    public static Activity getActivity() {
		return activity;
	}


	public static void setActivity(Activity activity) {
		SdkContext.activity = activity;
	}
	
	public static int  getDefaultStyleId(){
		// Looks up the style named by SdkConstants.activityPopAnimation in the host app's R class.
		return getResourceId(getActivity().getPackageName(), "style", SdkConstants.activityPopAnimation);
	}
	
	public static int  getTranslucentStyleId(){
		return getResourceId(getActivity().getPackageName(), "style", "Translucent_NoTitle");
	}
	

}
