/*
 * Builds a contact-support panel entirely in code and saves its QR images to shared storage when
 * they are tapped. The constructor runs initLayout first, because it creates contentLayout and
 * sets panelWidth, which every later builder uses. buildHeader, addQrRow, addDivider and
 * addContactInfo then append to contentLayout in that order, which gives the top-to-bottom layout.
 * Tapping a QR icon asks for the write-storage permission through PermissionManager;
 * SaveImageCallback then renders the named drawable with toBitmap and hands the bitmap back to
 * saveImage, which writes a PNG, registers it with MediaStore and triggers a media scan. The close
 * button only forwards its id to the OnItemClickListener.
 */
package com.rennonix.sdk.kefu;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.sdk.grant.PermissionManager;
import com.rennonix.sdk.ui.UiUtils;
import com.rennonix.sdk.utils.FileUtils;
import com.rennonix.sdk.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class KefuView extends LinearLayout implements View.OnClickListener {
    /**
     * Rounded white fill for container, created in initLayout.
     */
    GradientDrawable background;
    public LinearLayout container;
    public LinearLayout contentLayout;
    /**
     * These four sizes are in dp and are converted with UiUtils.dp where they are used; only the
     * two widths are read, and both heights come from panelHeight instead.
     */
    public static int landscapeWidth = 380; //横向宽度
    public static int landscapeHeight = 280; //横向高度
    public static int portraitWidth = 340; //纵向宽度
    public static int portraitHeight = 280; //纵向高度
    /**
     * Pixel width of the panel, set by initLayout; it stays 0 until then, so createQrItem must run
     * after initLayout.
     */
    public int panelWidth = 0;
    /**
     * Already in pixels, unlike imageSizeDp, which is converted when it is used.
     */
    public int iconSize = UiUtils.dp(110f);
    public int imageSizeDp = 25;
    public static int dividerColor = 0xf0f0f0f0;
    /**
     * Static, so it is shared by every instance; each initLayout call overwrites it with the width
     * computed for the latest panel.
     */
    public static int contentWidth = UiUtils.dp(portraitWidth);
    Context context;
    /**
     * Initialised before the constructor body runs, so initLayout can already read it.
     */
    public int panelHeight = UiUtils.dp(330f);

    /**
     * Receives only the close button's id; onClick calls it without a null check, so setListener
     * must be called before the close button can be tapped.
     */
    private OnItemClickListener listener;
    Drawable closeDrawable = null;

    /**
     * The call order matters: every builder after initLayout adds to contentLayout, which is null
     * until initLayout creates it.
     */
    public KefuView(Context context) {
        super(context);

        this.context = context;
        initLayout(context);
        buildHeader(context);
        addQrRow(context);
        addDivider(context);
        addContactInfo(context);
    }

    /**
     * Text size is given in raw pixels through UiUtils.dp(12), so it does not follow the user's
     * font-scale setting.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private TextView createTextView(Context context, String text, int color) {
        TextView textView1 = new TextView(context);
        textView1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView1.setText(text);
        textView1.setTextColor(color);
        textView1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(12));
        return textView1;
    }

    // 加载内容
    private void addContactInfo(Context context) {
        // Holds the five centred text lines below the divider.
        final LinearLayout linearLayout = new LinearLayout(context);
        final LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearLayoutParam);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        //设置外边距
        linearLayoutParam.setMargins(20, 10, 20, 0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.addView(linearLayout);
        // Lines appear in the order they are added: prompt, bold search hint, QQ number, service
        // hours, then the red promotion line.
        linearLayout.addView(createTextView(context, "扫码关注公众号联系QQ客服", 0xff000000));
        // 公众号搜索提示
        linearLayout.addView(createBoldTextView(context, "", 0xff000000));
        linearLayout.addView(createTextView(context, "添加客服QQ：123456789", 0xff000000));
        linearLayout.addView(createTextView(context, "客服工作时间：工作日9:00-18:00", 0xff000000));
        linearLayout.addView(createTextView(context, "公众号长期更新各种攻略咨询和福利哟", Color.RED));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private TextView createBoldTextView(Context context, String text, int color) {
        TextView textView1 = new TextView(context);
        textView1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The text argument is not used; the sentence is fixed here.
        SpannableString spannableString = new SpannableString("或搜索关注微信公众号”示例公司“联系客服");
        StyleSpan style = new StyleSpan(Typeface.BOLD);
        textView1.setTextColor(color);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(12));
        // Characters 10 to 15 are the quoted account name together with its two quote marks; if
        // the sentence changes, these indexes must move with it.
        spannableString.setSpan(style, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView1.setText(spannableString);
        return textView1;
    }

    private void addDivider(Context context) {
        View divide = new View(context);
        // The divider is a 1dp-tall view, and its full width is its only visible part.
        LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dp(1));
        // These margins are raw pixels, not dp.
        divideParams.setMargins(20, 10, 20, 0);
        divide.setLayoutParams(divideParams);
        divide.setBackgroundColor(dividerColor);
        contentLayout.addView(divide);
    }

    // 加载二维码
    private void addQrRow(Context context) {
        // A horizontal row holding two equal-width QR items side by side.
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(rowLayout);


        // The ids passed here are the ones onClick switches on to choose which image to save.
        LinearLayout wechatLayout = createQrItem(context, "base_kefu_weixin.png", "base_kefu_weixin_samll.png", 10015);

        rowLayout.addView(wechatLayout);

        LinearLayout qqLayout = createQrItem(context, "base_kefu_qq.png", "base_kefu_qq_samll.png", 10016);
        rowLayout.addView(qqLayout);
    }

    public int getContentWidth() {
        return contentWidth;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public LinearLayout createQrItem(Context context, String name0, String name1, int id) {
        // Half of the panel width minus 20dp of padding on each side, so two items fit in one row.
        // For example, with panelWidth 680 and dp(20) = 40, each item is (680 - 80) / 2 = 300
        // px wide.
        int w = (this.panelWidth - UiUtils.dp(20) * 2) / 2;
        LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setLayoutParams(rootParam);
        // The large QR image is the clickable part; its id routes the tap through onClick.
        ImageView icon0 = new ImageView(context);
        LinearLayout.LayoutParams icon0Param = new LinearLayout.LayoutParams(iconSize, iconSize);
        icon0.setImageDrawable(UiUtils.loadDrawable(name0));
        icon0.setLayoutParams(icon0Param);
        icon0.setId(id);
        icon0.setOnClickListener(this);
        rootLayout.addView(icon0);

        TextView txtView = new TextView(context);

        LinearLayout.LayoutParams txtParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtView.setText("点击保存图片");
        txtView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        txtView.setLayoutParams(txtParam);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(12));
        rootLayout.addView(txtView);


        // A small icon under the caption, scaled to fill a square of imageSizeDp dp.
        ImageView imgView = new ImageView(context);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(UiUtils.dp(imageSizeDp), UiUtils.dp(imageSizeDp));
        imgView.setImageDrawable(UiUtils.loadDrawable(name1));
        imgView.setLayoutParams(layoutParams2);

        rootLayout.addView(imgView);
        return rootLayout;
    }

    /**
     * A 50dp-high bar with the centred title and a close button pinned to the right edge.
     */
    public void buildHeader(Context context) {
        RelativeLayout headerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dp(50));
        headerLayout.setLayoutParams(headerLayoutParams);
        contentLayout.addView(headerLayout);

        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(txtParams);
        txtParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setText("联系客服");
        textView.getPaint().setFakeBoldText(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(20));
        textView.setTextColor(0xff000000);
        headerLayout.addView(textView);

        ImageButton btnHeaderClose = new ImageButton(context);
        RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeParam.width = UiUtils.dp(44);
        closeParam.height = UiUtils.dp(44);
        closeParam.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Built from a normal and a pressed image, so the icon changes while it is held.
        closeDrawable = UiUtils.selector("btn_close.png", "btn_close_pressed.png");
        btnHeaderClose.setImageDrawable(closeDrawable);
        btnHeaderClose.setLayoutParams(closeParam);
        // Clearing the background removes the default button frame, leaving only the image.
        btnHeaderClose.setBackgroundDrawable(null);
        btnHeaderClose.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // onClick treats this id as the close action.
        btnHeaderClose.setId(10017);
        btnHeaderClose.setOnClickListener(this);
        headerLayout.addView(btnHeaderClose);
    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns silently, with no toast, when context, bitmap or filename is missing, or when the
     * storage permission is not held.
     */
    void saveImage(Context context, String filename, Bitmap bitmap) {
        if (context == null || TextUtils.isEmpty(filename) || bitmap == null) {
            return;
        }
        // The timestamp makes each save a new file; for example, base_kefu_qq.png saved at
        // 1700000000000 gives "客服：base_kefu_qq.png_1700000000000.png" in the storage root.
        String path = Environment.getExternalStorageDirectory() + File.separator + "客服：" + filename + "_" + System.currentTimeMillis() + ".png";
        File outputFile = new File(path);

        if (outputFile.exists()) {
            FileUtils.deleteFile(outputFile);
        }
        // Checked again here, because saveImage can be called without going through
        // requestStoragePermission.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (!outputFile.exists()) {
            OutputStream outputStream = null;
            try {
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                }
                outputStream = new FileOutputStream(outputFile);
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                // Adds the image to the system media store so it shows up in the gallery, in
                // addition to the file already written.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), outputFile.getAbsolutePath(), filename, null);
                notifyMediaScan(context, outputFile);
                ToastUtils.show(context, "已经保存到相册中");
            } catch (Exception e) {
                // Any failure in creating, writing or registering the file ends up here, with only
                // a toast and a stack trace.
                ToastUtils.show(context, "图片保存失败");
                e.printStackTrace();
            } finally {
                // The stream is created only after createNewFile succeeds, so it can still be null
                // here.
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    //通知系统相册刷新
    private static void notifyMediaScan(Context context, File file) {
        // Asks the media scanner to index the new file so gallery apps see it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * The context must be an Activity because of the cast below; the file name travels in
     * SaveImageCallback until the user answers.
     */
    public void requestStoragePermission(final String imgName) {
        PermissionManager grantManager = new PermissionManager();
        grantManager.buildRationale(context, "获取您的存储权限，用于保存图片,您选择不给予权限，我们将不能为您保存。", 0);
        grantManager.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new SaveImageCallback(this, imgName));
    }

    /**
     * Renders any drawable into a fixed dp(200) square bitmap, stretching it to fit, whatever its
     * natural size.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        int width = UiUtils.dp(200);
        int height = UiUtils.dp(200);

        // RGB_565 is used only when the drawable reports itself as fully opaque; anything that may
        // have transparency keeps its alpha channel with ARGB_8888.
        Bitmap bitmap = Bitmap
                .createBitmap(
                        width,
                        height,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        // The name doubles as the drawable to reload and the base of the saved file name.
        String imgName = "";

        int id = view.getId();
        switch (id) {
            case 10015:
                imgName = "base_kefu_weixin.png";
                break;
            case 10016:
                imgName = "base_kefu_qq.png";
                break;
            case 10017:
                // Close is forwarded and returns early, so no permission request is made.
                listener.onItemClick(id);
                return;
            default:
                return;
        }

        // Reached only for the two QR ids; any other id returns from the default branch.
        requestStoragePermission(imgName);
    }

    public int getPanelHeight() {
        return this.panelHeight;
    }

    public interface OnItemClickListener {
        void onItemClick(int id);
    }

    /**
     * Chooses the panel size from the screen's aspect, then builds the white rounded container and
     * the inner contentLayout that the other builders fill.
     */
    public void initLayout(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        params.gravity = Gravity.CENTER;
        // A screen wider than it is tall counts as landscape; a square screen takes the portrait
        // branch.
        if (UiUtils.screenWidth > UiUtils.screenHeight) {
            //横向布局
            params.width = UiUtils.dp(landscapeWidth);
            params.height = this.panelHeight;
            this.panelWidth = UiUtils.dp(landscapeWidth);
            contentWidth = UiUtils.dp(landscapeWidth);
        } else {
            //纵向布局
            params.width = UiUtils.dp(portraitWidth);
            this.contentWidth = UiUtils.dp(portraitWidth);
            this.panelWidth = UiUtils.dp(portraitWidth);
            params.height = this.panelHeight;

            // Only portrait width is clamped to leave a 10dp gap on each side. For example, at 2
            // px per dp, 340dp is 680 px; on a 600 px screen this becomes 600 - 40 = 560 px.
            if (params.width > (UiUtils.screenWidth - UiUtils.dp(20))) {
                params.width = UiUtils.screenWidth - UiUtils.dp(20);
                this.panelWidth = UiUtils.screenWidth - UiUtils.dp(20);
                this.contentWidth = UiUtils.screenWidth - UiUtils.dp(20);
            }
        }
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        background = new GradientDrawable();
        background.setCornerRadius(UiUtils.dp(5));
        background.setColor(Color.WHITE);
        container.setBackgroundDrawable(background);

        container.setLayoutParams(params);

        int  margin_common=20;
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The inner area is the panel minus 20dp on each side and 30dp in height; for example, at
        // 2 px per dp, 660 - 60 = 600 px high.
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(this.panelWidth - 2 * UiUtils.dp( margin_common), this.panelHeight - UiUtils.dp(30));
        clp.setMargins( UiUtils.dp(margin_common), UiUtils.dp(15), UiUtils.dp(margin_common), UiUtils.dp(10));
        contentLayout.setLayoutParams(clp);

        container.addView(contentLayout);

        // 全透明背景
        this.setBackgroundDrawable(new ColorDrawable(0x00ffff12));
        // This view itself stays transparent and only hosts the white container.
        addView(container);
    }
}
