/*
 * Builds a login form view on the LoginTitleBar frame: a bordered box with username and password
 * fields, a login button, a row of text links, and a hidden overlay listing saved accounts.
 * Listener classes in the package call back into its package-private members, and all outside work
 * goes through a LoginListener, which supplies the accounts and receives clicks and submissions.
 * The maskActive flags on both fields record whether a saved account's password placeholder is
 * untouched, which decides the mode submit reports. setMode swaps between login and register
 * layouts; a separate path saves a view's screenshot to external storage.
 */
package com.rennonix.sdk.login.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.sdk.XSDK;
import com.rennonix.sdk.login.model.UserSession;
import com.rennonix.sdk.ui.UiUtils;
import com.rennonix.sdk.utils.FileUtils;
import com.rennonix.sdk.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public final class LoginPanel extends LoginTitleBar {

    /**
     * Together with passwordInput's, its maskActive flag is false only between fillAccount writing
     * a saved account's placeholder and the next edit that FieldTextListener catches; submit reads
     * both flags.
     */
    public final AccountInputField usernameInput;
    public final PasswordInputField passwordInput;
    public final AgreementView agreementView;
    /**
     * The button fields here are compared by identity in LoginPanelClickListener to pick the
     * listener callback.
     */
    final Button submitButton;
    final TextView guestLoginButton;
    final TextView quickRegisterButton;
    final TextView accountRegisterButton;
    final TextView forgotPasswordButton;
    final TextView phoneRegisterButton;
    final ListView accountList;
    /**
     * Full-size overlay holding the account list; its visibility, View.VISIBLE (0) or View.GONE
     * (8), is the dropdown's open state.
     */
    final RelativeLayout accountPanel;
    final AccountAdapter accountAdapter;
    /**
     * Mode values passed to setMode and onLoginClicked; submit substitutes MODE_SUBMIT on its own
     * when a saved login is untouched.
     */
    public static int MODE_LOGIN = 1;
    public static int MODE_SUBMIT = 3;
    public static int MODE_REGISTER = 4;
    private static Drawable deleteIcon;
    private static Drawable deletePressedIcon;
    private boolean enabled = true;
    /**
     * Last value given to setMode; submit forwards it unless a saved login is untouched.
     */
    private int mode = MODE_LOGIN;
    /**
     * Field initialisers run right after super(context) returns and before the constructor body,
     * so these listeners already exist when setupCustomerService and the view wiring below use
     * them.
     */
    private View.OnClickListener dropdownClickListener = new DropdownClickListener(this);
    private View.OnClickListener buttonClickListener = new LoginPanelClickListener(this);
    private BaseInputField.TextChangeListener fieldTextListener = new FieldTextListener(this);
    private TextView.OnEditorActionListener editorActionListener = new EditorActionListener(this);
    LoginPanel.LoginListener listener = null;
    /**
     * Raw list from LoginListener.loadAccounts whose items are cast to UserSession; null until
     * refreshAccounts runs with a listener set, and read directly by AccountAdapter.
     */
    private ArrayList accounts = null;
    // Placeholder shown in the password field for an account with a saved login
    protected String maskedPassword = "*****************";
    private View.OnClickListener itemClickListener = new AccountItemClickListener(this);
    /**
     * Last account passed to fillAccount, or null after a clear.
     */
    private UserSession selectedAccount = null;
    private View.OnClickListener deleteClickListener = new DeleteAccountClickListener(this);

    /**
     * Builds the views in order: title bar setup, the bordered field box, the login button row,
     * the link row, then the account overlay; setMode runs last because it touches views from
     * every part.
     */
    public LoginPanel(Context context) {
        super(context);
        UiUtils.init(context);
        // Raw numbers in this class are Android constants: visibility 8 is View.GONE and 0
        // View.VISIBLE, layout size -1 is MATCH_PARENT and -2 WRAP_CONTENT, orientation 1 is
        // vertical and 0 horizontal, gravity 17 is CENTER.
        this.backButton.setVisibility(8);
        this.setTitle("用户登录");
        this.setupCustomerService();
        final LinearLayout panel = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = UiUtils.dp(5.0f);
        panel.setLayoutParams(layoutParams);
        panel.setOrientation(1);
        panel.setGravity(17);

        // A transparent fill with a 1 dp border outlines the two fields as one box; the 1 dp view
        // added after the username field draws the line between them.
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
        shape.setCornerRadius(UiUtils.dp(3.0f));
        shape.setStroke(UiUtils.dp(1.0f), BaseInputField.borderColor);
        panel.setBackgroundDrawable(shape);

        this.contentLayout.addView(panel);
        this.usernameInput = new AccountInputField(context);
        this.usernameInput.editText.setHint("用户名");
        this.usernameInput.arrowButton.setOnClickListener(this.dropdownClickListener);
        this.usernameInput.setTextChangeListener(this.fieldTextListener);
        panel.addView(this.usernameInput.container);

        final View usernameLine = new View(context);

        usernameLine.setLayoutParams(new LinearLayout.LayoutParams(-1, UiUtils.dp(1.0f)));
        usernameLine.setBackgroundColor(BaseInputField.borderColor);
        panel.addView(usernameLine);

        this.passwordInput = new PasswordInputField(context);
        this.passwordInput.editText.setHint("密码");
        this.passwordInput.editText.setOnEditorActionListener(this.editorActionListener);
        this.passwordInput.setTextChangeListener(this.fieldTextListener);
        panel.addView(this.passwordInput.container);

        final LinearLayout bottomButtonsLayout = new LinearLayout(context);
        LinearLayout.LayoutParams bottomButtonsLayoutParams = new LinearLayout.LayoutParams(-1, UiUtils.dp(45.0f));
        bottomButtonsLayoutParams.topMargin = UiUtils.dp(20.0f);
        bottomButtonsLayout.setLayoutParams(bottomButtonsLayoutParams);
        bottomButtonsLayout.setOrientation(0);
        bottomButtonsLayout.setGravity(17);
        bottomButtonsLayout.setPadding(0, 0, 0, 0);
        this.contentLayout.addView(bottomButtonsLayout);

        final Button accountSignUpButton = new Button(context);
        LinearLayout.LayoutParams accountSignUpButtonLayoutParams = new LinearLayout.LayoutParams(-1, UiUtils.dp(45.0f));
        accountSignUpButtonLayoutParams.weight = 1.0f;
        if (! XSDK.getInstance().isIsShowForPwd()) {
            accountSignUpButtonLayoutParams.rightMargin = UiUtils.dp(13.0f);
        }
        accountSignUpButton.setLayoutParams(accountSignUpButtonLayoutParams);
        // Text size unit 0 is pixels, so the value already converted by UiUtils.dp is used as is.
        accountSignUpButton.setTextSize(0, UiUtils.dp(20.0f));
        accountSignUpButton.setTextColor(-5658199);
        accountSignUpButton.setText("帐号注册");
        accountSignUpButton.setPadding(0, 0, 0, 0);

        final GradientDrawable accountSignUpButtonNormalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
        final GradientDrawable accountSignUpButtonPressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1514268, -1514268});
        accountSignUpButtonNormalDrawable.setStroke(UiUtils.dp(1.0f), BaseInputField.borderColor);
        accountSignUpButtonNormalDrawable.setCornerRadius(UiUtils.dp(3.0f));

        accountSignUpButtonPressedDrawable.setCornerRadius(UiUtils.dp(3.0f));
        accountSignUpButton.setBackgroundDrawable(UiUtils.stateDrawable(accountSignUpButtonNormalDrawable, accountSignUpButtonPressedDrawable));
        accountSignUpButton.setVisibility(8);

        final Button loginButton = new Button(context);
        final LinearLayout.LayoutParams loginButtonLayoutParams = new LinearLayout.LayoutParams(-1, UiUtils.dp(45.0f));
        loginButtonLayoutParams.weight = 1.0f;
        loginButton.setLayoutParams(loginButtonLayoutParams);
        loginButton.setTextSize(0, UiUtils.dp(20.0f));
        loginButton.setTextColor(Color.WHITE);
        loginButton.setText("立即登录");
        loginButton.setPadding(0, 0, 0, 0);
        final GradientDrawable loginButtonNormalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-34816, -34816});
        final GradientDrawable loginButtonPressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1282304, -1282304});
        loginButtonNormalDrawable.setCornerRadius(UiUtils.dp(3.0f));
        loginButtonPressedDrawable.setCornerRadius(UiUtils.dp(3.0f));
        loginButton.setBackgroundDrawable(UiUtils.stateDrawable(loginButtonNormalDrawable, loginButtonPressedDrawable));
        this.submitButton = loginButton;
        this.submitButton.setOnClickListener(this.buttonClickListener);
        bottomButtonsLayout.addView(this.submitButton);
        final RelativeLayout linkLayout = new RelativeLayout(context);
        linkLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.contentLayout.addView(linkLayout);

        final TextView quickTryButton = new TextView(context);
        // The id lets the quick register link be placed by rule 1 (RIGHT_OF) next to this one;
        // rule 9 here is ALIGN_PARENT_LEFT.
        quickTryButton.setId(20001);
        final RelativeLayout.LayoutParams quickTryButtonLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        quickTryButtonLayoutParams.addRule(9);
        quickTryButton.setLayoutParams(quickTryButtonLayoutParams);
        quickTryButton.setTextSize(0, UiUtils.dp(18.0f));
        quickTryButton.setTextColor(UiUtils.colorStateList(-13978123, -16743746));
        quickTryButton.setText("一键试玩");
        final float quickTryTextPadding = 15.0f;
        quickTryButton.setPadding(0, UiUtils.dp(quickTryTextPadding), UiUtils.dp(quickTryTextPadding), UiUtils.dp(quickTryTextPadding));
        this.guestLoginButton = quickTryButton;
        this.guestLoginButton.setOnClickListener(this.buttonClickListener);
        linkLayout.addView(this.guestLoginButton);

        final TextView quickRegisterButton = new TextView(context);
        quickRegisterButton.setId(20002);
        final RelativeLayout.LayoutParams quickButtonLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        quickButtonLayoutParams.addRule(1, 20001);
        quickRegisterButton.setLayoutParams(quickButtonLayoutParams);
        quickRegisterButton.setTextSize(0, UiUtils.dp(16.0f));
        quickRegisterButton.setTextColor(UiUtils.colorStateList(-1413871, -97753));
        quickRegisterButton.setText("一键注册");
        quickRegisterButton.getPaint().setFakeBoldText(true);
        final float quickRegisterTextPadding = 15.0f;
        quickRegisterButton.setPadding(0, UiUtils.dp(quickRegisterTextPadding), UiUtils.dp(quickRegisterTextPadding), UiUtils.dp(quickRegisterTextPadding));
        this.quickRegisterButton = quickRegisterButton;
        this.quickRegisterButton.setOnClickListener(this.buttonClickListener);
        linkLayout.addView(this.quickRegisterButton);

        final TextView textAccountRegister = new TextView(context);
        final RelativeLayout.LayoutParams linkAccountLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 14 is CENTER_HORIZONTAL and 11 is ALIGN_PARENT_RIGHT: with the forgot password link
        // shown, that link takes the right edge and this one moves to the centre; otherwise this
        // link takes the right edge itself.
        linkAccountLayoutParams.addRule(XSDK.getInstance().isIsShowForPwd() ? 14 : 11);
        textAccountRegister.setLayoutParams(linkAccountLayoutParams);
        textAccountRegister.setTextSize(0, UiUtils.dp(16.0f));
        textAccountRegister.setTextColor(UiUtils.colorStateList(-1413871, -97753));
        textAccountRegister.setText("帐号注册");
        textAccountRegister.getPaint().setFakeBoldText(true);
        final float linkAccountPadding = 15.0f;
        textAccountRegister.setPadding(UiUtils.dp(0.0f), UiUtils.dp(linkAccountPadding), 0, UiUtils.dp(linkAccountPadding));
        this.accountRegisterButton = textAccountRegister;
        this.accountRegisterButton.setOnClickListener(this.buttonClickListener);
        linkLayout.addView(this.accountRegisterButton);

        final TextView forgotPassword = new TextView(context);
        final RelativeLayout.LayoutParams forgotPasswordParams = new RelativeLayout.LayoutParams(-2, -2);
        forgotPasswordParams.addRule(11);
        forgotPassword.setLayoutParams(forgotPasswordParams);
        forgotPassword.setTextSize(0, UiUtils.dp(16.0f));
        forgotPassword.setTextColor(UiUtils.colorStateList(-1413871, -97753));
        forgotPassword.setText("忘记密码");
        forgotPassword.getPaint().setFakeBoldText(true);
        final float forgetPassPadding = 15.0f;
        forgotPassword.setPadding(0, UiUtils.dp(forgetPassPadding), 0, UiUtils.dp(forgetPassPadding));
        this.forgotPasswordButton = forgotPassword;
        this.forgotPasswordButton.setOnClickListener(this.buttonClickListener);
        // With the flag off the link stays GONE for the panel's whole life, since setMode only
        // ever makes it visible under the same flag.
        if (!XSDK.getInstance().isIsShowForPwd()) {
            this.forgotPasswordButton.setVisibility(View.GONE);
        }
        linkLayout.addView(this.forgotPasswordButton);

        final TextView phoneRegisterButton = new TextView(context);
        final RelativeLayout.LayoutParams phoneRegisterButtonLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // Left-aligned like the guest link; setMode shows this one only in register mode, where
        // the guest link is hidden, so the two share the slot.
        phoneRegisterButtonLayoutParams.addRule(9);
        phoneRegisterButton.setLayoutParams(phoneRegisterButtonLayoutParams);
        phoneRegisterButton.setTextSize(0, UiUtils.dp(15.0f));
        phoneRegisterButton.setTextColor(UiUtils.colorStateList(-1413871, -97753));
        phoneRegisterButton.getPaint().setFakeBoldText(true);
        phoneRegisterButton.setText("手机号注册");
        final float phoneRegisterPadding = 15.0f;
        phoneRegisterButton.setPadding(0, UiUtils.dp(phoneRegisterPadding), UiUtils.dp(0.0f), UiUtils.dp(phoneRegisterPadding));
        this.phoneRegisterButton = phoneRegisterButton;
        this.phoneRegisterButton.setOnClickListener(this.buttonClickListener);

        phoneRegisterButton.setVisibility(View.GONE);

        linkLayout.addView(phoneRegisterButton);
        this.agreementView = new AgreementView(context);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        // Right-aligned in the slot used by the account register and forgot password links, which
        // register mode hides while showing the agreement.
        params.addRule(11);
        final float rpp = 15.0f;
        params.setMargins(0, UiUtils.dp(rpp), 0, UiUtils.dp(rpp));
        linkLayout.addView(this.agreementView.getRootView(), params);
        final RelativeLayout accountPanel = new RelativeLayout(context);
        accountPanel.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        // Tapping the overlay outside the list closes the dropdown through PanelToggleListener.
        accountPanel.setOnClickListener(new PanelToggleListener(this));
        final RelativeLayout listLayout = new RelativeLayout(context);
        final RelativeLayout.LayoutParams listLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        // Places the list just below the username field: the field height plus the content
        // layout's top margin. The cast requires contentLayout's params to be
        // RelativeLayout.LayoutParams, or a ClassCastException is thrown here.
        listLayoutParams.topMargin = UiUtils.dp(BaseInputField.fieldHeight) + ((RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams()).topMargin;
        // Fixed 138 dp list box; more accounts than fit scroll inside the ListView.
        listLayoutParams.height = this.dp(138.0f);
        listLayoutParams.leftMargin = UiUtils.dp(this.leftPadding);
        listLayoutParams.rightMargin = UiUtils.dp(this.rightPadding);
        listLayout.setLayoutParams(listLayoutParams);
        final GradientDrawable listLayoutDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
        listLayoutDrawable.setStroke(UiUtils.dp(1.0f), BaseInputField.borderColor);
        listLayout.setBackgroundDrawable(listLayoutDrawable);
        final int padding = this.dp(1.0f);
        listLayout.setPadding(padding, padding, padding, padding);
        accountPanel.addView(listLayout);
        this.accountPanel = accountPanel;
        // Added to dialogLayout rather than contentLayout so it lies over the form, and kept GONE
        // until showAccountPanel.
        this.dialogLayout.addView(this.accountPanel);
        this.accountPanel.setVisibility(8);
        // The icons are static and set together, so only the first panel constructed loads them
        // and later panels share the same pair.
        if (LoginPanel.deleteIcon == null) {
            LoginPanel.deleteIcon = UiUtils.loadDrawable("base_login_btn_del.png");
            LoginPanel.deletePressedIcon = UiUtils.loadDrawable("base_login_btn_del_pressed.png");
        }
        final ListView listView = new ListView(context);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        this.accountAdapter = new AccountAdapter();
        listView.setAdapter(this.accountAdapter);
        listView.setDivider(new ColorDrawable(-2434342));
        listView.setDividerHeight(UiUtils.dp(1.0f));
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setScrollingCacheEnabled(false);
        listView.setFooterDividersEnabled(false);
        listLayout.addView(listView);
        this.accountList = listView;
        this.setMode(LoginPanel.MODE_LOGIN);
    }

    /**
     * Asks the media scanner through a broadcast to index the new file so gallery apps can list
     * it.
     */
    private void scanMediaFile(Context context, File file) {
        Intent scanIntent = new Intent();
        scanIntent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * Writes bmp as PNG to the root of external storage, named with the account and the current
     * time in milliseconds. Nothing happens when any argument is missing or the write permission
     * is not granted (result 0 is PERMISSION_GRANTED). Write and close errors are printed and not
     * rethrown.
     */
    private void saveBitmapToAlbum(Context context, String gameAccount, Bitmap bmp) {
        if (context != null && !TextUtils.isEmpty(gameAccount) && bmp != null) {
            String filePath = Environment.getExternalStorageDirectory() + File.separator + "游戏账号：" + gameAccount + "_" + System.currentTimeMillis() + ".png";
            File file = new File(filePath);
            // An existing file of the same name is removed before the new one is written.
            if (file.exists()) {
                FileUtils.delete(file);
            }

            if (ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                ToastUtils.show(context, "已经保存到相册中");
                if (!file.exists()) {
                    FileOutputStream fos = null;

                    try {
                        try {
                            if (!file.exists()) {
                                file.createNewFile();
                            }

                            fos = new FileOutputStream(file);
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            scanMediaFile(context, file);
                        } catch (Exception writeError) {
                            writeError.printStackTrace();
                        }
                    } finally {
                        // The stream is flushed and closed only if it was opened; a failure before
                        // that leaves fos null.
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * With autoStr set, both flags go false only after the two writes, so any change callbacks
     * those writes raise still see the previous flag values; a later edit lets FieldTextListener
     * set them back. Example: an account with a saved autoStr fills its name plus the placeholder,
     * and an untouched submit then sends MODE_SUBMIT. A null account clears only the password and
     * leaves the username text in place.
     */
    private void fillAccount(UserSession account) {
        this.selectedAccount = account;
        if (account == null) {
            this.passwordInput.editText.setText("");
        } else {
            this.usernameInput.editText.setText(account.username);
            if (!TextUtils.isEmpty(account.autoStr)) {
                this.passwordInput.editText.setText(this.maskedPassword);
                this.usernameInput.maskActive = false;
                this.passwordInput.maskActive = false;
            } else {
                this.passwordInput.editText.setText("");
                this.usernameInput.editText.clearFocus();
            }
        }
    }

    /**
     * Static bridge that lets AccountItemClickListener reach the private fillAccount.
     */
    static void selectAccount(LoginPanel panel, UserSession account) {
        panel.fillAccount(account);
    }

    /**
     * The service label is made visible here only when the flag is on; otherwise it keeps the
     * visibility LoginTitleBar gave it. Its clicks go to LoginPanelClickListener, which calls
     * onCustomerServiceClicked.
     */
    private void setupCustomerService() {
        this.serviceView.setText("客服");
        this.serviceView.setTextSize(0, UiUtils.dp(16.0f));
        if (XSDK.getInstance().isIsShowKefu()) {
            this.serviceView.setVisibility(View.VISIBLE);
        }
        this.serviceView.setOnClickListener(this.buttonClickListener);
        this.serviceView.setTextColor(-6710887);
    }

    /**
     * Does nothing while already open. Reloads accounts from the listener, then opens the overlay,
     * flips the arrow up and hides the keyboard from the username field.
     */
    final void showAccountPanel() {
        if (this.accountPanel.getVisibility() == 8) {
            this.refreshAccounts();
            this.accountPanel.setVisibility(0);
            this.usernameInput.arrowButton.setImageDrawable(this.usernameInput.arrowUp);
            this.hideKeyboard(this.usernameInput.editText);
        }
    }

    /**
     * Without a listener the previous list, null at first, is kept.
     */
    final void refreshAccounts() {
        if (this.listener != null) {
            this.accounts = this.listener.loadAccounts(this);
        }

    }

    /**
     * Shows the dropdown arrow only when the reloaded list has at least one account; an empty or
     * null list hides the arrow and closes an open dropdown.
     */
    public void refreshAccountPanel() {
        this.refreshAccounts();
        if (this.accounts != null && this.accounts.size() != 0) {
            this.usernameInput.arrowButton.setVisibility(0);
        } else {
            this.usernameInput.arrowButton.setVisibility(8);
            if (this.isAccountPanelShown()) {
                this.hideAccountPanel();
            }
        }
    }

    /**
     * Chooses the register layout for MODE_REGISTER and the login layout for any other value.
     * Register mode hides the guest, account register, forgot password and quick register links
     * and the arrow, shows phone register and the agreement, and adds length hints. Login mode
     * shows the guest and quick register links only under their XSDK flags.
     */
    public void setMode(int mode) {
        this.mode = mode;
        this.passwordInput.passwordVisible = mode;
        if (mode == LoginPanel.MODE_REGISTER) {
            this.setTitle("用户注册");
            this.submitButton.setText("完成注册");
            this.guestLoginButton.setVisibility(8);
            this.accountRegisterButton.setVisibility(8);
            this.phoneRegisterButton.setVisibility(View.VISIBLE);
            this.agreementView.setVisibility(View.VISIBLE);
            this.usernameInput.arrowButton.setVisibility(8);
            this.usernameInput.editText.setHint("用户名（3-20个字符）");
            this.passwordInput.editText.setHint("密码（6-20个字符）");
            this.passwordInput.toggleButton.setChecked(true);
            this.forgotPasswordButton.setVisibility(View.GONE);
            this.quickRegisterButton.setVisibility(View.GONE);
        } else {
            this.setTitle("用户登录");
            this.submitButton.setText("立即登录");
            if (XSDK.getInstance().getIsShowTempLogin()) {
                this.guestLoginButton.setVisibility(View.VISIBLE);
            } else {
                this.guestLoginButton.setVisibility(View.GONE);
            }

            this.accountRegisterButton.setVisibility(0);

            if (XSDK.getInstance().getIsShowQuickRegister()) {
                this.quickRegisterButton.setVisibility(View.VISIBLE);
            } else {
                this.quickRegisterButton.setVisibility(View.GONE);
            }

            this.agreementView.setVisibility(8);
            this.usernameInput.arrowButton.setVisibility(0);
            this.usernameInput.editText.setHint("用户名");
            this.passwordInput.editText.setHint("密码");
            // With the flag off nothing changes here, so the link keeps GONE from the constructor
            // or from register mode.
            if (XSDK.getInstance().isIsShowForPwd()) {
                this.forgotPasswordButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Measures with MeasureSpec mode 0 (UNSPECIFIED), so the view takes its full natural size,
     * lays it out at that size and draws it into the drawing cache. The cache bitmap is copied
     * before the cache is disabled, because disabling it lets the view release that bitmap. This
     * call also changes the view's layout to its measured size.
     */
    public void saveScreenshot(ViewGroup desktopContent, Context appContext, String gameAccount) {
        desktopContent.setDrawingCacheEnabled(true);
        desktopContent.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        desktopContent.layout(0, 0, desktopContent.getMeasuredWidth(), desktopContent.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(desktopContent.getDrawingCache());
        desktopContent.setDrawingCacheEnabled(false);
        this.saveBitmapToAlbum(appContext, gameAccount, bitmap);
    }

    /**
     * Until set, the account list stays empty, and submit and the clicks handled by
     * LoginPanelClickListener do nothing.
     */
    public void setListener(LoginPanel.LoginListener listener) {
        this.listener = listener;
    }

    /**
     * Fills the form from the first entry of a freshly loaded list; false, no listener, or an
     * empty list leaves the form as it is.
     */
    public void autoFillAccount(boolean fillFistAccount) {
        if (fillFistAccount) {
            this.refreshAccounts();
            if (this.accounts != null && this.accounts.size() > 0) {
                this.fillAccount((UserSession) this.accounts.get(0));
            }
        }

    }

    /**
     * Both strings must be non-empty or nothing changes. The password is written as plain text
     * with the toggle button checked, and the account list is then reloaded.
     */
    public void fillCredentials(String account, String password) {
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            this.usernameInput.editText.setText(account);
            this.passwordInput.editText.setText(password);
            this.passwordInput.toggleButton.setChecked(true);
            this.reloadAccounts();
        }

    }

    /**
     * Does nothing while closed; otherwise hides the overlay and flips the arrow back down.
     */
    public void hideAccountPanel() {
        if (this.accountPanel.getVisibility() == 0) {
            this.accountPanel.setVisibility(8);
            this.usernameInput.arrowButton.setImageDrawable(this.usernameInput.arrowDown);
        }

    }

    protected boolean isAccountPanelShown() {
        return this.accountPanel.getVisibility() == 0;
    }

    public void submit() {
        if (this.listener != null) {
            // The listener gets the current setMode value, except when both flags are false: after
            // fillAccount with a saved autoStr and no edit, it gets MODE_SUBMIT with the
            // placeholder string as the password.
            int mode = this.mode;
            // Neither field was edited since a saved account was filled in
            if (!this.usernameInput.maskActive && !this.passwordInput.maskActive) {
                mode = MODE_SUBMIT;
            }

            this.listener.onLoginClicked(this, mode, this.usernameInput.editText.getText().toString().trim(), this.passwordInput.editText.getText().toString().trim());
        }

    }

    /**
     * Reloads the list and arrow state, then notifies the adapter so the rows are rebuilt from the
     * new list.
     */
    public void reloadAccounts() {
        this.refreshAccounts();
        this.refreshAccountPanel();
        ((BaseAdapter) this.accountList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Rows map one to one onto the accounts list by position.
     */
    private class AccountAdapter extends BaseAdapter {

        private AccountAdapter() {
        }

        @Override
        public int getCount() {
            return LoginPanel.this.accounts == null ? 0 : LoginPanel.this.accounts.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the account; rows carry their account in the view
            // holder instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountViewHolder holder;
            // A new row stores its holder as its tag; a recycled row gets the holder back from
            // that tag.
            if (convertView == null) {
                holder = new AccountViewHolder(LoginPanel.this.accountList.getContext());
                convertView = holder.container;
                convertView.setTag(holder);
            } else {
                holder = (AccountViewHolder) convertView.getTag();
            }

            // Cleared first so a recycled row outside the current list keeps no stale account;
            // AccountItemClickListener then only closes the dropdown.
            holder.account = null;
            if (LoginPanel.this.accounts != null && position < LoginPanel.this.accounts.size()) {
                UserSession account = (UserSession) LoginPanel.this.accounts.get(position);
                holder.nameText.setText(account.username);
                holder.account = account;
            }

            return convertView;
        }

    }

    /**
     * Builds one list row and makes itself the tag of both the row and its delete button, so the
     * row and delete click listeners recover the row's account from the clicked view.
     */
    class AccountViewHolder {
        final FrameLayout container;
        final TextView nameText;
        final ImageButton deleteButton;
        UserSession account = null;

        AccountViewHolder(Context context) {
            this.container = new FrameLayout(context);
            this.container.setLayoutParams(new AbsListView.LayoutParams(-1, UiUtils.dp(BaseInputField.fieldHeight)));
            this.container.setBackgroundDrawable(UiUtils.stateDrawable(new ColorDrawable(0), new ColorDrawable(-1118482)));
            final TextView textView = new TextView(context);
            final FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(-2, -2);
            // Gravity 19 is CENTER_VERTICAL with LEFT; 21 below is CENTER_VERTICAL with RIGHT.
            textParams.gravity = 19;
            textParams.leftMargin = UiUtils.dp(15.0f);
            textView.setLayoutParams(textParams);
            textView.setTextSize(0, UiUtils.dp(16.0f));
            textView.setTextColor(-14737633);
            textView.setText("UserName");
            this.nameText = textView;
            this.container.addView(this.nameText);
            this.container.setOnClickListener(LoginPanel.this.itemClickListener);
            this.container.setTag(this);
            final int padding = UiUtils.dp(15.0f);
            final ImageButton deleteButton = new ImageButton(context);
            // With 15 dp padding the button is 2*15+10 = 40 dp square, leaving a 10 dp icon; a
            // right margin of 23-15 = 8 dp puts the icon's right edge 23 dp from the row's edge.
            final FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(padding * 2 + UiUtils.dp(10.0f), padding * 2 + UiUtils.dp(10.0f));
            deleteParams.rightMargin = UiUtils.dp(23.0f) - padding;
            deleteParams.gravity = 21;
            deleteButton.setLayoutParams(deleteParams);
            deleteButton.setBackgroundDrawable(null);
            deleteButton.setScaleType(ImageView.ScaleType.FIT_XY);
            deleteButton.setImageDrawable(UiUtils.stateDrawable(LoginPanel.deleteIcon, LoginPanel.deletePressedIcon));
            deleteButton.setPadding(padding, padding, padding, padding);
            this.deleteButton = deleteButton;
            this.deleteButton.setTag(this);
            this.container.addView(this.deleteButton);
            this.deleteButton.setOnClickListener(LoginPanel.this.deleteClickListener);
        }
    }

    /**
     * Implemented by the host. loadAccounts feeds the dropdown and autoFillAccount, and its items
     * must be UserSession or the casts there throw; onLoginClicked receives trimmed text from
     * submit; the click callbacks are called by LoginPanelClickListener.
     */
    public interface LoginListener {
        ArrayList loadAccounts(LoginPanel panel);

        void onDeleteAccount(LoginPanel panel, UserSession account);

        void onLoginClicked(LoginPanel panel, int mode, String username, String password);

        void onCustomerServiceClicked();

        void onAccountRegisterClicked(LoginPanel panel);

        void onPhoneRegisterClicked(LoginPanel panel);

        void onForgotPasswordClicked();

        void onGuestLoginClicked(LoginPanel panel);

        void onQuickRegisterClicked();
    }
}
