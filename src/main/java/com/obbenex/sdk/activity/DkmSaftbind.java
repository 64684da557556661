/*
 * Shows a dialog where a user binds a phone number to their account with an SMS verification code.
 * onCreate picks a layout from the static style and the AK_NOMARKED config, then initView looks up
 * the views and setListener wires them, in that order, because the listeners use the fields that
 * initView fills. The bind button is enabled by the service checkbox and, once the inputs are
 * checked, calls SdkGuestBindPhoneV4 for user type 5 or SdkBindPhoneExt with the logged-in user's
 * id and token otherwise. On success it stores the login, dismisses the dialog and, when
 * DkmDialogManager.birdForPay is set, reports to DkmDialogManager.mListener. State is shared
 * through the static style and showClose fields, the sDialog singleton and DkmDialogManager's
 * static flag and listener.
 */
package com.obbenex.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.sylerel.framework.util.AppUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.framework.util.ToastUtil;
import cc.sylerel.framework.util.UserData;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.openapi.AkSDK;
import cc.sylerel.publicclass.dkm.event.DkmUpdataEventCls;
import cc.sylerel.publicclass.publicutils.Utils;

import com.obbenex.sdk.DKMPlatform;
import com.obbenex.sdk.model.DkmCommonModel;
import com.obbenex.sdk.model.DkmUserModel;
import com.obbenex.sdk.view.DkmTipDailog;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class DkmSaftbind extends DkmBaseDialogAct{
	/**
	 * Shared by every instance and read on each layout, color and back-key decision: 1 chooses
	 * between the standard and "jimi" layouts, 2 uses dkmnew_saftbind_3, and any other value uses
	 * dkmnew_saftbind_4.
	 */
	public static int style=1;
	/**
	 * Decides whether iv_close is VISIBLE or INVISIBLE (INVISIBLE keeps its space in the layout),
	 * and for styles 2 and 3 whether the back key closes the dialog.
	 */
	public static boolean showClose = true;

	/**
	 * Compared with saved user names after an account bind; if it is empty when bind is clicked,
	 * it is filled from DKMPlatform's current user data.
	 */
	private String uName;
	private String uId;
	/**
	 * 5 takes the guest bind path and 1 hides rl_account_bird; initView reads it when onCreate
	 * runs, so set it before that.
	 */
	private int userType;
	private String bindPageType;
	public String getBindPageType() {
		return bindPageType;
	}
	public void setBindPageType(String bindPageType) {
		this.bindPageType = bindPageType;
	}
	public DkmSaftbind(Context context) {
        super(context);
    }
	public DkmSaftbind(Context context, int theme) {
		super(context,theme);
	}
	public String getuName() {
		return uName;
	}
	public void setuName(String uName) {
		this.uName = uName;
	}
	public String getuId() {
		return uId;
	}
	public void setuId(String uId) {
		this.uId = uId;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing config value gives "", which falls through to the standard layout along with
		// "0" and any other unlisted value.
		String type = PlatformConfig.getInstance().getData("AK_NOMARKED", "");
		if(style == 1){
			switch (type) {
			case "jimi":
				setContentView(ResourcesUtil.getLayoutId(mContext, "dkmnew_saftbind_2"));
				iv_logo = findViewById(ResourcesUtil.getViewID(mContext, "iv_logo"));
				if(PlatformConfig.getInstance().getData("orientation", "0").equals("0"))
				{
					int drawId = ResourcesUtil.getDrawableId(AkSDK.getInstance().getActivity(), "dkm_small_logo_2");
					iv_logo.setImageResource(drawId);
				}else {
				    int drawId = ResourcesUtil.getDrawableId(AkSDK.getInstance().getActivity(), "dkm_small_logo_2");
				    iv_logo.setImageResource(drawId);
				}
				break;
			case "":
			case "0":
			default:
				setContentView(ResourcesUtil.getLayoutId(mContext, "dkmnew_saftbind"));
				break;
			}
		}else if(style == 2){
			setContentView(ResourcesUtil.getLayoutId(mContext, "dkmnew_saftbind_3"));
		}else{
			setContentView(ResourcesUtil.getLayoutId(mContext, "dkmnew_saftbind_4"));
		}
		// setContentView must come first because every lookup in initView searches the inflated
		// layout; licenceUrl is read only later, when licese is clicked.
		initView();
		licenceUrl = dkmHttp.SdkOpenUrl(null,null,"agreement");
		setListener();
	}
	
	/**
	 * One shared dialog, created by getInstance and cleared only by DestoryInstance.
	 */
	private static DkmSaftbind sDialog = null;
    /**
     * Creates the dialog once, with the first non-null context; later contexts are ignored. With a
     * null context and no instance yet it returns null; the second null check inside the lock
     * stops two threads from each building one.
     */
    public static  DkmSaftbind getInstance(Context context){
        if (sDialog == null && context != null) {
            synchronized (DkmBaseDialog.class) {
                if (sDialog == null) {
                	sDialog = new DkmSaftbind(context);
                }
            }
        }
        return sDialog;
    }
    /**
     * Hides the shared dialog but keeps it, so the next getInstance returns the same object and
     * the same views.
     */
    public static void DismissInstance(){
    	if (sDialog != null) {
    		sDialog.dismiss();
		}
    }
    /**
     * Drops the reference only, without dismissing, so call DismissInstance first if it is
     * showing; the next getInstance then builds a new dialog with a new context.
     */
    public static void DestoryInstance(){
        if (sDialog != null) {
        	sDialog = null;
        }
    }
	/**
	 * Stays "" on the guest path unless an earlier account bind set it; on the account path it
	 * takes the saved password of the matching user before parseSuccessLogin.
	 */
	String mPassword = "";
	private TextView tv_account_bird;
	private EditText et_phonenum;
	private EditText dkm_edt_veficode;
	private Button dkm_get_veticode;
	private LinearLayout dkm_mobile_bind_ll_username;
	private LinearLayout dkm_mobile_bind_ll_veficode;
	private LinearLayout dkm_mobile_bind_ll_username_out;
	private LinearLayout dkm_mobile_bind_ll_veficode_out;
	private TextView licese;
	
	private ImageView iv_logo;
	private ImageView iv_close;
	private CheckBox dkm_select_service;
	private RelativeLayout rl_account_bird;
	private Button btn_bind;
	/**
	 * Starts as "" and is replaced in onCreate with the agreement URL from dkmHttp.SdkOpenUrl.
	 */
	private String licenceUrl = "";
	private ImageView dkm_iv_phone_delete;
	private ImageView mCallbackAllow;
	private TextView mLoginTitle;
	private ImageView iv_focus_line1;
	private ImageView iv_focus_line2;
	/**
	 * Filled in the account bind success callback, from DKMPlatform first and from AppUtil's
	 * stored list when that is null.
	 */
	private ArrayList<UserData> mAllUsers;
	/**
	 * Views are looked up by resource name because each style inflates a different layout;
	 * mCallbackAllow, mLoginTitle, rl_account_bird and iv_close are null-checked because some
	 * layouts lack them, while the rest are used without a check.
	 */
	protected void initView() {
		btn_bind = findViewById(ResourcesUtil.getViewID(mContext, "btn_bind"));
		btn_bind.getPaint().setFakeBoldText(true);
		mCallbackAllow = findViewById(ResourcesUtil.getViewID(mContext, "iv_callback"));
		if (mCallbackAllow != null){
			mCallbackAllow.setVisibility(View.VISIBLE);
		}
		mLoginTitle = findViewById(ResourcesUtil.getViewID(mContext, "login_title_tv"));
		if (mLoginTitle != null){
			mLoginTitle.getPaint().setFakeBoldText(true);
			mLoginTitle.setText(ResourcesUtil.getStringId(mContext, "dkm_mobile_bind_tip"));
		}
		rl_account_bird = findViewById(ResourcesUtil.getViewID(mContext, "rl_account_bird"));
		if(rl_account_bird != null){
			// userType is read here once, so changing it after onCreate does not change this row.
			if(userType == 1){
				rl_account_bird.setVisibility(View.GONE);
			} else {
				rl_account_bird.setVisibility(View.VISIBLE);
			}
		}
		et_phonenum = findViewById(ResourcesUtil.getViewID(mContext, "et_phonenum"));
		dkm_edt_veficode = findViewById(ResourcesUtil.getViewID(mContext, "dkm_edt_veficode"));
		dkm_get_veticode = findViewById(ResourcesUtil.getViewID(mContext, "dkm_get_veticode"));
		dkm_mobile_bind_ll_username = findViewById(ResourcesUtil.getViewID(mContext, "dkm_mobile_bind_ll_username"));
		dkm_mobile_bind_ll_veficode = findViewById(ResourcesUtil.getViewID(mContext, "dkm_mobile_bind_ll_veficode"));
		dkm_mobile_bind_ll_username_out = findViewById(ResourcesUtil.getViewID(mContext, "dkm_mobile_bind_ll_username_out"));
		dkm_mobile_bind_ll_veficode_out = findViewById(ResourcesUtil.getViewID(mContext, "dkm_mobile_bind_ll_veficode_out"));
		dkm_iv_phone_delete = findViewById(ResourcesUtil.getViewID(mContext, "dkm_iv_phone_delete"));
		tv_account_bird = findViewById(ResourcesUtil.getViewID(mContext, "tv_account_bird"));
		
		iv_focus_line1 = findViewById(ResourcesUtil.getViewID(mContext, "iv_focus_line1"));
		iv_focus_line2 = findViewById(ResourcesUtil.getViewID(mContext, "iv_focus_line2"));
		iv_close = findViewById(ResourcesUtil.getViewID(mContext, "iv_close"));
		if(iv_close != null){
			if(showClose){
				iv_close.setVisibility(View.VISIBLE);
			}else{
				iv_close.setVisibility(View.INVISIBLE);
			}
		}
		dkm_select_service = findViewById(ResourcesUtil.getViewID(mContext, "dkm_select_service"));
		licese = findViewById(ResourcesUtil.getViewID(mContext, "licese"));
		
		// Ties the delete icon to the phone field only; the code field has no delete icon of its
		// own.
		setEditTextWithDelete(et_phonenum, dkm_iv_phone_delete);
		
		// Style 1 passes the outer LinearLayouts as the last argument, while other styles pass the
		// focus-line images for the two fields.
		if(style == 1) {
			setEditTextWithShadow(et_phonenum, null, null, dkm_mobile_bind_ll_username, null, dkm_iv_phone_delete, dkm_mobile_bind_ll_username_out);
			setEditTextWithShadow(dkm_edt_veficode, null, null, dkm_mobile_bind_ll_veficode, null, dkm_iv_phone_delete, dkm_mobile_bind_ll_veficode_out);
		} else {
			setEditTextWithShadow(et_phonenum, null, null, dkm_mobile_bind_ll_username, null, dkm_iv_phone_delete, iv_focus_line1);
			setEditTextWithShadow(dkm_edt_veficode, null, null, dkm_mobile_bind_ll_username, null, dkm_iv_phone_delete, iv_focus_line2);
		}
	}

	/**
	 * Every listener reads fields that initView set, so this must run after initView; licese,
	 * dkm_select_service, btn_bind and dkm_get_veticode are used without null checks and must
	 * exist in every layout.
	 */
	public void setListener(){
		if(mCallbackAllow != null){
			mCallbackAllow.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Closes through this dialog's own dismiss(), not through DkmDialogManager as
					// iv_close and the back key do.
					dismiss();
					DkmUpdataEventCls.trackEvent("saft_bind_mobile_callbackallow_click", null);
				}
			});
		}
		if(tv_account_bird != null){
			tv_account_bird.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Asks DkmDialogManager to show entry 16 and dismiss entry 6, then logs
					// open_phonebind_success_new with ext2 "pay_account" or "login_account"
					// depending on birdForPay.
					DkmDialogManager.show(DkmSaftbind.this.mContext, 16);
					DkmDialogManager.dismiss(6);
					DkmUpdataEventCls.trackEvent("saft_bind_mobile_account_bind_click", null);
					if(DkmDialogManager.birdForPay) {
						SortedMap<String, String> sdkParam = new TreeMap<String, String>();
						sdkParam.put("ext1", "guest");
						sdkParam.put("ext2", "pay_account");
						DkmUpdataEventCls.trackEventForParam("open_phonebind_success_new", sdkParam);
					} else{
						SortedMap<String, String> sdkParam = new TreeMap<String, String>();
						sdkParam.put("ext1", "guest");
						sdkParam.put("ext2", "login_account");
						DkmUpdataEventCls.trackEventForParam("open_phonebind_success_new", sdkParam);
					}
				}
			});
		}
		if(iv_close != null){
			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DkmDialogManager.dismiss(6);
				}
			});
		}
		licese.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL and form 1 are stored on the DkmRegisterService singleton before entry
				// 17 is shown, so that dialog has them when it opens.
				DkmRegisterService.getInstance(mContext).setUrl(licenceUrl);
				DkmRegisterService.getInstance(mContext).setForm(1);
				DkmDialogManager.show(DkmSaftbind.this.mContext, 17);
				DkmDialogManager.dismiss(6);
				DkmUpdataEventCls.trackEvent("saft_bind_mobile_service_click", null);
			}
		});
		// Until the box changes, the button keeps the enabled state and background from the
		// layout. Checked: style 1 orange shadow, style 2 red, any other style blue. Unchecked:
		// gray for style above 1, light gray selector for style 1.
		dkm_select_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					btn_bind.setEnabled(true);
					if(style > 1) {
						if(style == 2) {
							btn_bind.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "dkm_bindphone_red_btn_bg"));
						} else {
							btn_bind.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "dkm_bindphone_blue_btn_bg"));
						}
					} else {
						btn_bind.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "dkm_rect_orange_shadow_bg"));
					}
				}else{
					btn_bind.setEnabled(false);
					if(style > 1) {
						btn_bind.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "dkm_bindphone_gray_btn_bg"));
					} else {
						btn_bind.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "dkmpsdk_btn_light_gray_selector"));
					}
				}
			}
		});
		btn_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DkmUpdataEventCls.trackEvent("saft_bind_mobile_bind_click", null);
				
				String phonenum = et_phonenum.getText().toString().trim();
				String smscode = dkm_edt_veficode.getText().toString().trim();
				// Only the first missing field gets a toast, phone before code; neither value's
				// format is checked here.
				if(TextUtils.isEmpty(phonenum)){
					ToastUtil.showToast(mContext, "请输入手机号码");
				} else if(TextUtils.isEmpty(smscode)){
					ToastUtil.showToast(mContext, "请输入验证码");
				} else{
					// user type 5: guest account
					if(getUserType() == 5) {
						if(DkmDialogManager.birdForPay) {
							SortedMap<String, String> sdkParam = new TreeMap<String, String>();
							sdkParam.put("ext1", "guest");
							sdkParam.put("ext2", "pay_phone");
							DkmUpdataEventCls.trackEventForParam("phonebind_click", sdkParam);
						} else {
							SortedMap<String, String> sdkParam = new TreeMap<String, String>();
							sdkParam.put("ext1", "guest");
							sdkParam.put("ext2", "login_account");
							DkmUpdataEventCls.trackEventForParam("phonebind_click", sdkParam);
						}
						// The map starts empty; the phone and code go in as separate arguments,
						// and no user id or token is sent on this path.
						SortedMap<String, String> sdkParam = new TreeMap<String, String>();
						dkmHttp.SdkGuestBindPhoneV4(sdkParam, phonenum, smscode, new dkmHttp.HttpCallback() {
							@Override
							public void onSuccess(JSONObject data) {
								if(DkmDialogManager.birdForPay) {
									SortedMap<String, String> sdkParam = new TreeMap<String, String>();
									sdkParam.put("ext1", "guest");
									sdkParam.put("ext2", "pay_phone");
									DkmUpdataEventCls.trackEventForParam("phonebind_success_sdk", sdkParam);
								} else {
									SortedMap<String, String> sdkParam = new TreeMap<String, String>();
									sdkParam.put("ext1", "guest");
									sdkParam.put("ext2", "login_phone");
									DkmUpdataEventCls.trackEventForParam("phonebind_success_sdk", sdkParam);
								}
								// Stores the login with the phone as the user name and the current
								// mPassword, then shows the success tip and closes.
								DkmUserModel.parseSuccessLogin(mContext, data, phonenum, mPassword, true);
								new DkmTipDailog(mContext).setMessage("绑定成功");
								dismiss();
								// The pay listener is called only when both birdForPay and
								// mListener are set; clearing the flag afterwards sends later
								// binds down the non-pay branches. If mListener is null the flag
								// stays set.
								if(DkmDialogManager.birdForPay && DkmDialogManager.mListener != null) {
									DkmDialogManager.mListener.onBindSuccessListener(true);
									DkmDialogManager.birdForPay = false;
								}
							}
							@Override
							public void onFail(JSONObject answer) {
								if(DkmDialogManager.birdForPay) {
									SortedMap<String, String> sdkParam = new TreeMap<String, String>();
									sdkParam.put("ext1", "guest");
									sdkParam.put("ext2", "pay_phone");
									DkmUpdataEventCls.trackEventForParam("phonebind_fail_sdk", sdkParam);
								} else {
									SortedMap<String, String> sdkParam = new TreeMap<String, String>();
									sdkParam.put("ext1", "guest");
									sdkParam.put("ext2", "login_phone");
									DkmUpdataEventCls.trackEventForParam("phonebind_fail_sdk", sdkParam);
								}
							}
							@Override
							public void onMessage(String info) {
							}
							@Override
							public void onComplete() {
							}
						});
					} else {
						if(DkmDialogManager.birdForPay) {
							SortedMap<String, String> sdkParam = new TreeMap<String, String>();
							sdkParam.put("ext1", "account");
							sdkParam.put("ext2", "pay_phone");
							DkmUpdataEventCls.trackEventForParam("phonebind_click", sdkParam);
						} else {
							SortedMap<String, String> sdkParam = new TreeMap<String, String>();
							sdkParam.put("ext1", "account");
							sdkParam.put("ext2", "login_account");
							DkmUpdataEventCls.trackEventForParam("phonebind_click", sdkParam);
						}
						// Falls back to the platform user's name so the saved-user match below has
						// a name to compare.
						if(StringUtil.isEmpty(uName)) {
							uName = DKMPlatform.getInstance().getUserData().getUserName();
						}
						SortedMap<String, String> sdkParam = new TreeMap<String, String>();
						// Binds the phone to the account currently logged in, using DkmUserModel's
						// stored user id and sdk token.
						dkmHttp.SdkBindPhoneExt(sdkParam, phonenum, smscode, DkmUserModel.getLoginUserInfo().getUserId(), DkmUserModel.getLoginUserInfo().getSdkToken(), new dkmHttp.HttpCallback() {
							@Override
							public void onSuccess(JSONObject data) {
								if(DkmDialogManager.birdForPay) {
									SortedMap<String, String> sdkParam = new TreeMap<String, String>();
									sdkParam.put("ext1", "account");
									sdkParam.put("ext2", "pay_phone");
									DkmUpdataEventCls.trackEventForParam("phonebind_success_sdk", sdkParam);
								} else {
									SortedMap<String, String> sdkParam = new TreeMap<String, String>();
									sdkParam.put("ext1", "account");
									sdkParam.put("ext2", "login_phone");
									DkmUpdataEventCls.trackEventForParam("phonebind_success_sdk", sdkParam);
								}
								mAllUsers = DKMPlatform.getInstance().getmAllUsers();
								if (mAllUsers == null){
									mAllUsers = AppUtil.getAllUserData(mContext);
								}
								// Each saved user whose name equals uName stores that login, shows
								// the tip and dismisses. With users [a, b] and uName "b", only the
								// second entry matches and mPassword becomes b's password. If none
								// match, only the analytics event runs and the dialog stays open
								// with no message.
								ArrayList<UserData> filterUser = getFilterUserData();
								for (int i = 0; i < filterUser.size(); i++) {
									if(getuName().equals(filterUser.get(i).getUserName())) {
										mPassword = filterUser.get(i).getPassword();
										DkmUserModel.parseSuccessLogin(mContext, data, phonenum, mPassword, true);
										new DkmTipDailog(mContext).setMessage("绑定成功");
										dismiss();
										if(DkmDialogManager.birdForPay) {
											if(DkmDialogManager.mListener != null) {
												DkmDialogManager.mListener.onBindSuccessListener(true);
												DkmDialogManager.birdForPay = false;
											}
										}
									}
								}
							}
							@Override
							public void onFail(JSONObject answer) {
								if(DkmDialogManager.birdForPay) {
									SortedMap<String, String> sdkParam = new TreeMap<String, String>();
									sdkParam.put("ext1", "account");
									sdkParam.put("ext2", "pay_phone");
									DkmUpdataEventCls.trackEventForParam("phonebind_fail_sdk", sdkParam);
								} else {
									SortedMap<String, String> sdkParam = new TreeMap<String, String>();
									sdkParam.put("ext1", "account");
									sdkParam.put("ext2", "login_phone");
									DkmUpdataEventCls.trackEventForParam("phonebind_fail_sdk", sdkParam);
								}
							}
							@Override
							public void onMessage(String info) {
								// Unlike the guest path, server messages on this path are shown as
								// a toast.
								ToastUtil.showToast(mContext, info);
							}
							@Override
							public void onComplete() {
							}
						});
					}
				}
			}
		});
		// The status from Utils.getPhoneStatus is used only for analytics: -1 logs empty_click and
		// 1 logs code_click, with ext1 following birdForPay, and any other value logs nothing. The
		// request is still sent for any non-empty phone.
		dkm_get_veticode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String phone = DkmSaftbind.this.et_phonenum.getText().toString().trim();
            	SortedMap<String, String> sdkParam = new TreeMap<String, String>();
        		switch (Utils.getPhoneStatus(phone)) {
				case -1:
					if(DkmDialogManager.birdForPay) {
						sdkParam.put("ext1", "pay_phone");
						DkmUpdataEventCls.trackEventForParam("empty_click", sdkParam);
					} else {
						sdkParam.put("ext1", "login_phone");
						DkmUpdataEventCls.trackEventForParam("empty_click", sdkParam);
					}
					break;
				case 1:
					if(DkmDialogManager.birdForPay) {
						sdkParam.put("ext1", "pay_phone");
						DkmUpdataEventCls.trackEventForParam("code_click", sdkParam);
					} else {
						sdkParam.put("ext1", "login_phone");
						DkmUpdataEventCls.trackEventForParam("code_click", sdkParam);
					}
					break;
				default:
					break;
				}
            	// An empty phone stops here after the event is logged, so no code is requested.
            	if (TextUtils.isEmpty(phone)) {
            		ToastUtil.showToast(mContext, "手机号码不能为空");
            		return;
            	}
            	// Casts mContext to Activity, so the dialog must be built with an Activity context
            	// or this click throws ClassCastException; the button is passed along with the
            	// phone and the "bind" scene.
            	DkmCommonModel.getVerCode((Activity)mContext, DkmSaftbind.this.dkm_get_veticode, phone, "bind");
            }
        });
}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
        if(keyCode == KeyEvent.KEYCODE_BACK ){
        	if(style == 2 || style == 3) {
        		if(showClose){
            		DkmDialogManager.dismiss(6);
            		DkmUpdataEventCls.trackEvent("saft_bind_mobile_keycode_back", null);
            	} else{
            		returnValue = false;
            	}
        	} else {
        		DkmDialogManager.dismiss(6);
        		DkmUpdataEventCls.trackEvent("saft_bind_mobile_keycode_back", null);
        	}
        	
        }else{
        	returnValue = super.onKeyDown(keyCode, event);
        }
   		return returnValue;
	}
	
	/**
	 * Copies every entry of mAllUsers in order without removing any, so the bind loop walks this
	 * copy.
	 */
	private ArrayList<UserData> getFilterUserData(){
	    ArrayList<UserData> filterUser = new ArrayList<UserData>();
	    for (UserData user : mAllUsers){
	        filterUser.add(user);
	    } 
	    return filterUser;
	 } 
}
