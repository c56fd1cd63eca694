/*
 * Shows one meeting's details and drives the actions on it: reserving, cancelling, editing, adding
 * to the calendar, sharing and joining. onCreate requests the "ConfDetail" record, and
 * onMessageReceived stores the first returned item in meetingItem; refreshViews then fills the
 * labels and picks which action buttons show, based on fromSource and on whether the current user
 * created the meeting. Joining runs permission check, then the role dialog, then enterMeeting,
 * which branches on conference type and host status. Some branches finish only after later steps:
 * a uid-decrypt response, a background IP lookup, the Handler, reportJoinLog, and finally the
 * "SinoClound" response handler. isHost, userGuid, clientIp, attendNum and liveConfig are fields
 * shared across these asynchronous steps.
 */
package com.pelletix.digitalhub.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hb.dialog.myDialog.ActionSheetDialog;
import com.drabefen.fastmeetingcloud.sdk.HstLoginManager;
import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.Data.MeetingItem;
import com.pelletix.digitalhub.Data.PersonData;
import com.pelletix.digitalhub.Data.TutorItem;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.AlarmUtil;
import com.pelletix.digitalhub.Util.FieldValidator;
import com.pelletix.digitalhub.Util.QrCodeUtil;
import com.pelletix.digitalhub.model.MeetingsModel;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetAllMeetingsResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetEncryptUidBean;
import com.pelletix.digitalhub.model.bean.response.GetPremInfoBean;
import com.pelletix.digitalhub.model.bean.response.HSTResponseBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;
import com.pelletix.digitalhub.view.widget.ConfirmDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import app.nav.IntentNavigator;
import app.permission.GrantedCallback;
import app.permission.PermissionManager;

import meeting.confcloud.cn.bizaudiosdk.BizVideoService;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.json.JSONObject;

public class MeetingDetailActivity extends HttpActivity implements View.OnClickListener {

  @BindView(R.id.meeting_detail_name)
  TextView name;
  @BindView(R.id.detail_id_content)
  TextView idContent;
  @BindView(R.id.detail_start_time_content)
  TextView startTime;
  @BindView(R.id.detail_duration_content)
  TextView duration;
  @BindView(R.id.detail_area_content)
  TextView area;
  @BindView(R.id.meeting_agenda_info)
  TextView agenda;
  @BindView(R.id.detail_owner_name_content)
  TextView ownerName;
  @BindView(R.id.detail_email_content)
  TextView email;
  @BindView(R.id.meeting_action_cancel)
  TextView cancelAction;
  @BindView(R.id.meeting_action_edit)
  View editAction;
  @BindView(R.id.meeting_action_add)
  View addAction;
  @BindView(R.id.meeting_action_accept)
  View acceptAction;
  @BindView(R.id.meeting_action_join)
  Button joinMeeting;
  @BindView(R.id.meeting_action_share)
  TextView shareAction;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.meeting_detail_tutor)
  LinearLayout meetingDetailTutor;
  @BindView(R.id.detail_tutor_name)
  TextView detailTutorName;
  @BindView(R.id.meeting_detail_bar_overlay)
  View mMeetingDetailBarOverlay;
  @BindView(R.id.iv_back)
  ImageView ivBack;
  /**
   * URL used by the share channels; refreshViews resets it to the conference share URL, and the
   * share action may replace it with a patient-facing URL before the share dialog opens.
   */
  private String shareUrl;

  private PersonData user;

  private String meetingId;

  /**
   * WeChat API handle created and registered in onCreate; shareToWechat sends through it.
   */
  private IWXAPI wxApi;
  private BizVideoService videoService;
  /**
   * Set by enterMeeting from the creator-UUID comparison; read later by the "SinoClound" response
   * branch and by reportJoinLog, so it must be set before the IP lookup completes.
   */
  private boolean isHost;
  /**
   * Decrypted user GUID cached from the decrypt response; once set, later type 5/6 joins skip the
   * decrypt request and go straight to the IP lookup.
   */
  private String userGuid;
  /**
   * Both values come from the role dialog's confirm button: group attendance needs a count of at
   * least 2, personal attendance forces attendNum to 1.
   */
  private boolean groupAttend;
  private int attendNum;
  /**
   * Launch context read from the "intent.key.meeting.from" extra: 0 hides the action bar, 2 shows
   * only Accept, 3 shows join/add/share, and any other value (including 1, set after a successful
   * reservation) uses the creator/invitee layout.
   */
  private int fromSource = 0;
  /**
   * Role-selection view inflated once in onCreate and reused every time showJoinDialog builds a
   * new dialog.
   */
  View dialogView;
  Button confirmButton;
  TextView attendNumberText;
  CheckBox groupRoleCheck;
  CheckBox personalRoleCheck;

  private AlertDialog.Builder dialogBuilder = null;
  private AlertDialog dialog = null;
  /**
   * Set by enterMeeting for conference types 1 to 4 with related tutors; onResume then opens tutor
   * feedback once and clears it.
   */
  private boolean hasRelatedTutor = false;
  /**
   * Gate checked by the join click; refreshViews sets it from the start-date comparison.
   */
  private boolean canJoin = false;
  /**
   * One config instance shared by the host and viewer live-start paths, so options set on one path
   * stay set for later starts in the same activity.
   */
  private GSFastConfig liveConfig = new GSFastConfig();
  MeetingItem meetingItem;
  /**
   * Public IP written by the lookup thread; stays empty when the lookup fails, and reportJoinLog
   * sends whatever value it holds.
   */
  private String clientIp = "";
  /**
   * Set in onDestroy so the lookup thread stops posting to the handler after the activity is gone.
   */
  private boolean destroyed = false;
  /**
   * Created with the no-argument Handler constructor, so it binds to the Looper of the thread that
   * builds the activity, the main thread. reportJoinLog therefore runs on the UI thread after the
   * lookup thread posts its empty message.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      reportJoinLog();
    }
  };

  // 将前景图缩放后绘制在背景图中央
  private static Bitmap overlayBitmap(Bitmap background, Bitmap foreground) {
    // A null background yields null, while a missing or empty foreground returns the background
    // unchanged. A zero-sized background also yields null.
    if (background == null) {
      return null;
    }
    if (foreground == null) {
      return background;
    }
    Bitmap resultBitmap = null;
    int background_Width = background.getWidth();
    int background_Height = background.getHeight();
    int foreground_Width = foreground.getWidth();
    int foreground_Height = foreground.getHeight();
    if (background_Width == 0 || background_Height == 0) {
      return null;
    }
    if (foreground_Width == 0 || foreground_Height == 0) {
      return background;
    }
    // Scales the foreground to one fifth of the background width. With a 200x200 background and a
    // 100x100 icon, the scale is 200/5/100 = 0.4.
    float scaleValue = background_Width * 1.0f / 5.0f / foreground_Width;
    Bitmap newBitmap = Bitmap.createBitmap(background_Width, background_Height,
        Bitmap.Config.ARGB_8888);
    try {
      Canvas canvas = new Canvas(newBitmap);
      canvas.drawBitmap(background, 0, 0, null);
      // Scaling is centred on the background's middle, so drawing the unscaled foreground at its
      // centred offset places it centred after scaling. In the example, drawing at (50,50) maps to
      // (80,80), giving a 40x40 icon in the middle.
      canvas.scale(scaleValue, scaleValue, background_Width / 2, background_Height / 2);
      canvas.drawBitmap(foreground, (background_Width - foreground_Width) / 2,
          (background_Height - foreground_Height) / 2, null);
      // save and restore are paired here with nothing drawn between them, so neither affects the
      // output.
      canvas.save();
      canvas.restore();
      // Only assigned after every draw succeeds; if an exception is thrown, the method returns
      // null.
      resultBitmap = newBitmap;
    } catch (Exception e) {
      e.getStackTrace();
    }

    return resultBitmap;
  }

  /**
   * A null prefix returns only the millisecond timestamp; otherwise the prefix is followed
   * directly by the millis, e.g. "img" plus the current time.
   */
  private String appendTimestamp(String prefix) {
    if (prefix == null) {
      return String.valueOf(System.currentTimeMillis());
    }
    return prefix + System.currentTimeMillis();
  }

  /**
   * Posts the stored user uuid to the decrypt endpoint. The result arrives in the
   * "DecryptValue/DecryptUserGuid" branch of onMessageReceived, which either starts a hosted live
   * session or caches userGuid and starts the IP lookup.
   */
  private void requestDecryptUid() {
    showProgress();
    HashMap<String, Object> map = new HashMap<>();
    map.put("toDecryptString", user.getUuid());
    MultiItemRequestBean bean = new MultiItemRequestBean(map);
    GetEncryptUidBean encryptUidBean = new GetEncryptUidBean();
    RequestManager.httpContentCallPost(this, bean, encryptUidBean,
        "DecryptValue/DecryptUserGuid");
  }

  /**
   * Makes each comma-separated tutor name a separate clickable span, whose index i selects the
   * i-th entry of meetingItem's related tutor list. The list order must therefore match the name
   * order.
   */
  private SpannableString buildTutorLinks(String tutorName) {
    String[] tutorNames = tutorName.split(",");
    SpannableString spannableString = new SpannableString(tutorName);
    int i;
    for ( i = 0; i < tutorNames.length; i++) {
      int index = tutorName.indexOf(tutorNames[i]);
      TutorLinkSpan linkSpan = new TutorLinkSpan(i);
      int nextIndex;
      if (i + 1 < tutorNames.length) {
        // The span ends one character before the next name, which leaves the comma out. For
        // "Ann,Bob", Ann covers 0 to 3 (Bob starts at 4, minus 1) and Bob covers 4 to 7. Start
        // positions come from indexOf, which finds the first occurrence.
        nextIndex = tutorName.indexOf(tutorNames[i + 1]) - 1;
      } else {
        nextIndex = tutorName.length();
      }
      spannableString.setSpan(linkSpan, index, nextIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return spannableString;
  }

  /**
   * Called only from the role dialog's confirm, after groupAttend and attendNum are set. It first
   * logs the attendance, then starts the meeting by conference type. Types 0 and 4 (non-host)
   * launch immediately; the type 4 host and types 5/6 continue through asynchronous responses.
   */
  private void enterMeeting() {

    System.out.println("****************** name :" + user);

    // NTID logins use the display name; everywhere else the profile name is used. The same choice
    // repeats in the live, report and join branches.
    String name = user.getName();
    if (user.isNtidLogin())
      name = user.getDisplayName();

    HashMap<String, Object> map = new HashMap<>();
    map.put("uuid", user.getUuid());
    map.put("confnum", meetingItem.getNewConfNo());   //创建时接口返回的最新会议号
    map.put("displayName", name);
    map.put("clientType", "Android");
    map.put("sourceIp", null);
    map.put("networkType", getNetworkType());
    map.put("isGroup", groupAttend);
    map.put("attendNum", attendNum);

    MultiItemRequestBean bean = new MultiItemRequestBean(map);
    BaseResponseBean baseResponseBean = new BaseResponseBean();
    // The attendance log is sent before any branching, so it goes out for every conference type,
    // including types 1 to 3, which start nothing here.
    RequestManager.httpContentCall(this, bean, baseResponseBean, "InsertAttendConfLog");

    // The user counts as host when the meeting creator's UUID exactly matches the decrypted UUID
    // of the signed-in user.
    if (meetingItem.getCreaterUUID().equals(ApplicationData.getInstance().getDataInterface().getDecryptUuid())) {
      //self is host
      isHost = true;
      if (meetingItem.getNewConfType() == 4)  // 4: 直播会议
      {
          // The hosted live session needs the decrypted GUID for its join password, so the start
          // is deferred to the decrypt response handler.
          requestDecryptUid();
      } else if (meetingItem.getNewConfType() == 0) {  // 0:音频会议
        videoService = BizVideoService.getInstance(this);
        // The host start for audio meetings passes a freshly built MD5 token, so each start uses a
        // new timestamp.
        videoService.startMeeting(meetingItem.getCreaterUserId(), user.getName(), buildToken(), meetingItem.getConfNumber(), null, null);
      } else if (meetingItem.getNewConfType() == 5 || meetingItem.getNewConfType() == 6) // 5、6：会通会议
      {

          // Without a cached GUID, a non-NTID user must decrypt first; that response stores
          // userGuid and starts the IP lookup itself. NTID users use their NTID as the identity
          // instead, so they skip this step.
          if (TextUtils.isEmpty(userGuid) && !user.isNtidLogin()) {
              requestDecryptUid();
          } else {
              showProgress();
              fetchClientIp();
          }
      }

    } else {
      //self is not host
      isHost = false;
      if (meetingItem.getNewConfType() == 4) {   //直播 ：4
        InitParam liveParam = new InitParam();
        liveParam.setDomain("live.webcast.example");
        liveParam.setServiceType(ServiceType.WEBCAST);
        liveParam.setNickName(name);
        if (user.getLiveId() != null)
          liveParam.setUserId(Long.valueOf(user.getLiveId()));
        liveParam.setNumber(meetingItem.getConfNumber());
        // Viewers join the live session with the meeting's host key as the join password.
        liveParam.setJoinPwd(meetingItem.getHostKey());
        liveConfig.setShowDoc(true);        //显示文档 隐藏文档
        liveConfig.setShowChat(true);       //显示聊天
        liveConfig.setShowQa(true);         //显示问答
        liveConfig.setShowPIP(true);      //小窗口
        liveConfig.setShowHand(true);     //举手功能
        liveConfig.setShowRateSwitch(true);      //是否在设置项中显示清晰度切换开关 直播才有
        liveConfig.setShownetSwitch(true);      //是否在展示网络切换开关 点播才有
        liveConfig.setShowDanmuBtn(true);   //弹幕
        liveConfig.setHardEncode(true);
        GenseeLive.startLive(this, liveConfig, liveParam);
      } else if (meetingItem.getNewConfType() == 0)  // 0:音频会议
      {
        videoService = BizVideoService.getInstance(this);
        videoService.joinMeeting(name, meetingItem.getConfNumber(), null, null, null);

      } else if (meetingItem.getNewConfType() == 5 || meetingItem.getNewConfType() == 6) // 5、6：会通会议
      {
          if (TextUtils.isEmpty(userGuid) && !user.isNtidLogin()) {
              requestDecryptUid();
          } else {
              showProgress();
              fetchClientIp();
          }
      }
    }

    // Marks that onResume should open tutor feedback. This applies only to types 1 to 4 with at
    // least one related tutor; any other case clears the flag.
    if
    (
        ((meetingItem.getNewConfType() == 1
            || meetingItem.getNewConfType() == 2
            || meetingItem.getNewConfType() == 3)
            || meetingItem.getNewConfType() == 4)
        && meetingItem.getRelatedTutor() != null
        && meetingItem.getRelatedTutor().size() > 0
    ) {
      hasRelatedTutor = true;
    } else {
      hasRelatedTutor = false;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The profile is loaded before the layout so later handlers can read user. super.onCreate runs
    // only after the layout is set and the views are bound.
    user = ProfileModel.getProfileData();
    setContentView(R.layout.activity_meeting_detail);
    ButterKnife.bind(this);
    toolbar.setTitle(R.string.meeting_detail);
    setSupportActionBar(toolbar);
    ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)  //指定状态栏颜色 透明
            .statusBarDarkFont(true)   //指定状态栏字体颜色 黑色
            .init();

    super.onCreate(savedInstanceState);

    fromSource = getIntent().getIntExtra("intent.key.meeting.from", 0);
    meetingId = getIntent().getStringExtra("intent.key.meeting,id");

    wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
    wxApi.registerApp("WECHAT_APP_ID");

    // Requests the meeting record; the views stay unfilled until the "ConfDetail" response sets
    // meetingItem and calls refreshViews.
    showProgress();
    HashMap<String, Object> map = new HashMap<>();
    map.put("ConfID", meetingId);
    MultiItemRequestBean bean = new MultiItemRequestBean(map);
    GetAllMeetingsResponseBean responseBean = new GetAllMeetingsResponseBean();
    RequestManager.httpContentCall(this, bean, responseBean, "ConfDetail");

    dialogView = LayoutInflater.from(this).inflate(R.layout.choose_attend_role, null);
    confirmButton = dialogView.findViewById(R.id.attend_confirm_button);
    attendNumberText = dialogView.findViewById(R.id.attend_number_text);
    groupRoleCheck = dialogView.findViewById(R.id.attend_group_role);
    personalRoleCheck = dialogView.findViewById(R.id.attend_personal_role);
    // The two role checkboxes act as a mutually exclusive pair: checking one unchecks the other.
    // The attendee-count field is visible only while group attendance is selected.
    groupRoleCheck.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        personalRoleCheck.setChecked(!checkBox.isChecked());
        if (checkBox.isChecked()) attendNumberText.setVisibility(View.VISIBLE);
        else attendNumberText.setVisibility(View.INVISIBLE);
      }
    });
    personalRoleCheck.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        groupRoleCheck.setChecked(!checkBox.isChecked());
        if (checkBox.isChecked()) attendNumberText.setVisibility(View.INVISIBLE);
        else attendNumberText.setVisibility(View.VISIBLE);
      }
    });

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Group attendance needs a valid number of 2 or more. For example, "1" or an empty field
        // shows the toast and keeps the dialog open, while "5" sets attendNum to 5.
        if (groupRoleCheck.isChecked()) {
          if (attendNumberText.getText().toString().isEmpty()
              || !FieldValidator.isValidNumber(attendNumberText.getText().toString())
              || Integer.valueOf(attendNumberText.getText().toString()) < 2) {
            Toast.makeText(MeetingDetailActivity.this, "输入大于1的整数", Toast.LENGTH_SHORT).show();
            return;
          } else {
            groupAttend = true;
            attendNum = Integer.parseInt(attendNumberText.getText().toString());
          }
        } else {
          groupAttend = false;
          attendNum = 1;
        }

        // Restores the window alpha dimmed by showJoinDialog before the meeting starts.
        dialog.dismiss();
        setWindowAlpha(1f);
        enterMeeting();
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    destroyed = true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 222 is the edit screen launched from the edit action; its returned JSON replaces
    // meetingItem. onResume runs after this and redraws the views from the updated item.
    if (requestCode == 222 && resultCode == RESULT_OK && data != null) {
      String meetingJson = data.getStringExtra("MeetingItem");
      if (meetingJson != null) {
        meetingItem = new Gson().fromJson(meetingJson, MeetingItem.class);
      }
    }
    // On request 2048, permissions are re-checked. If all are granted, HstLoginManager is notified
    // and the role dialog opens; otherwise PermissionManager's denial handling runs with the
    // still-pending permissions.
    if (requestCode == 2048) {
      if (PermissionManager.getInstance().hasAllPermissions(this, PermissionManager.PERMISSIONS)) {
        HstLoginManager.getInstance().onHstRequestPermissionsResult(this, 1, null, null);
        showJoinDialog();
      } else {
        PermissionManager.getInstance().onPermissionDenied(this, 1, PermissionManager.getInstance().getPendingPermissions());
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // When opened from source 2, going back also starts HomeActivity before finishing.
        if (fromSource == 2){
          startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Opens the tutor feedback screen at most once per enterMeeting call, because the flag is
    // cleared right after.
    if (meetingItem != null && hasRelatedTutor) {
      IntentNavigator.openTutorFeedback(this, meetingItem.getRelatedTutor(), meetingItem.getConfID());
      hasRelatedTutor = false;
    }
    // Runs on every resume so that edits, reservations and the time-based join gate stay current;
    // it does nothing until meetingItem is loaded.
    refreshViews();
  }

  @Override
  @OnClick({R.id.meeting_action_add, R.id.meeting_action_edit, R.id.meeting_action_accept, R.id.meeting_action_cancel,
      R.id.meeting_action_share, R.id.meeting_action_join,R.id.iv_back})
  public void onClick(View v) {
    final HashMap<String, Object> map;
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.meeting_action_share:
        // Live meetings flagged by isTeachOfSuffer offer two audiences. All other meetings share
        // the conference share URL directly.
        if (meetingItem.getNewConfType() == 4 && meetingItem.isTeachOfSuffer()) {
          ActionSheetDialog actionSheetDialog = new ActionSheetDialog(MeetingDetailActivity.this);
          actionSheetDialog.c();
          actionSheetDialog.e("请选择分享的角色");
          actionSheetDialog.b("分享给非患者", null,
              new ActionSheetDialog.c_2() {
                @Override
                public void a(int position) {
                  shareUrl = meetingItem.getConfShareUrl();
                  showShareDialog();
                }
              });
          actionSheetDialog.b("分享给患者", null,
              new ActionSheetDialog.c_2() {
                @Override
                public void a(int position) {
                  // The patient link uses the part of the join URL after its first "-". For
                  // example, a join URL ending "abc-123" gives id=123.
                  shareUrl = "http://share.example/Trans?id=" + meetingItem.getJoinUrl().substring(meetingItem.getJoinUrl().indexOf("-") + 1);
                  showShareDialog();
                }
              });

          actionSheetDialog.f();
        } else {
          shareUrl = meetingItem.getConfShareUrl();
          showShareDialog();
        }
        break;
      // The three share_by_* ids come from the share dialog, which registers this activity as
      // their click listener. They therefore reach this method even though they are not in the
      // @OnClick list.
      case R.id.share_by_wechat:
        shareToWechat(shareUrl);
        break;
      case R.id.share_by_sms:
        sendSms(getString(R.string.share_sms_message) + shareUrl);
        break;
      case R.id.share_by_mail:
        String content = getString(R.string.share_email_message,
            meetingItem.getConfName(),
            meetingItem.getStartTimeText(),
            meetingItem.getNewConfNo(),
            meetingItem.getHostKey(),
            shareUrl
        );
        sendEmail(content,
            "【示例云会】分享的会议" + "\"" + meetingItem.getConfName() + "\"");
        break;
      case R.id.meeting_action_join:
        // The join button stays clickable, and this flag decides between the permission and
        // role-dialog flow and a refusal toast.
        if (canJoin) {
          if (!PermissionManager.getInstance().hasAllPermissions(this, PermissionManager.PERMISSIONS)) {
              PermissionManager.getInstance().requestPermissions(this, 1, new GrantedCallback(){

                  @Override
                  public void onGrantedSuccess() {
                      showJoinDialog();
                  }
              }, PermissionManager.getInstance().getPendingPermissions());
          } else {
              showJoinDialog();
          }
        } else {
          Toast.makeText(MeetingDetailActivity.this, R.string.error_forbid_required, Toast.LENGTH_SHORT).show();
        }
        break;

      // Reserves the meeting for the current user; the "ReserveConf" response handler shows the
      // result and schedules the reminder.
      case R.id.meeting_action_accept:
        showProgress();
        map = new HashMap<>();
        map.put("userGuid", ProfileModel.getProfileData().getUuid());
        map.put("ConfID", meetingItem.getConfID());
        map.put("clientType", "Android");
        map.put("networkType", getNetworkType());
        map.put("sourceIp", null);
        MultiItemRequestBean bean = new MultiItemRequestBean(map);
        BaseResponseBean baseResponseBean = new BaseResponseBean();
        RequestManager.httpContentCall(this, bean, baseResponseBean, "ReserveConf");
        break;
      case R.id.meeting_action_add:
        addToCalendar(meetingItem);
        // The reminder fires 900000 ms, which is 15 minutes, before the meeting start.
        AlarmUtil.scheduleServiceAlarm(getApplicationContext(), meetingItem.getStartTime().getTime() - 900000L, 0, R.string.minder_message, meetingItem.getConfID());
        break;
      case R.id.meeting_action_edit:
        Intent intent = new Intent(this, EditMeetingActivity.class);
        intent.putExtra("MeetingIndex", new Gson().toJson(meetingItem, MeetingItem.class));  //将当前要编辑的MeetingItem 转为json放入intent
        startActivityForResult(intent, 222);
        break;
      case R.id.meeting_action_cancel:

        new ConfirmDialog().showDialog(this, false, false, "", getString(R.string.dialog_cancel_meeting_str), "", "", "", new ConfirmDialog.ConfirmDialogListener() {
          @Override
          public void confirm() {
            showProgress();    //确认取消会议
            HashMap<String, Object> map = new HashMap<>();
            map.put("ConfID", meetingItem.getConfID());
            map.put("userGuid", ProfileModel.getProfileData().getUuid());
            MultiItemRequestBean bean = new MultiItemRequestBean(map);
            BaseResponseBean baseResponseBean = new BaseResponseBean();
            // The creator (matched case-insensitively) cancels the whole conference; anyone else
            // only withdraws their reservation. Each endpoint has its own response branch.
            RequestManager.httpContentCall(MeetingDetailActivity.this, bean, baseResponseBean,
                meetingItem.getCreaterUUID().equalsIgnoreCase(ApplicationData.getInstance().getDataInterface().getDecryptUuid()) ? "CancelConf" : "CancelReserveConf");
          }

          @Override
          public void cancel() {
          }

          @Override
          public void ok() {
          }
        });
        break;
      default:
        break;
    }
  }

  /**
   * Shares a QR image of the given URL to a WeChat chat. The code is written to a cache file,
   * decoded, overlaid with the launcher icon, and sent with a 150x150 PNG thumbnail.
   */
  private void shareToWechat(String shareCode) {
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    WXMediaMessage message = new WXMediaMessage();
    String pngCacheName = getCacheDir().getAbsolutePath() + "/ID_QR";
    //根据网址生成二维码图片
    QrCodeUtil.generateQrCode(shareCode, 200, 200, null, pngCacheName);
    File bitmapFile = new File(pngCacheName);
    // If QR generation left no file, a toast is shown and nothing is sent.
    if (bitmapFile.exists()) {
      //二维码中央叠加应用图标，作为微信分享的图片
      Bitmap shareBitmap = BitmapFactory.decodeFile(pngCacheName);
      Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(),
          R.drawable.ic_launcher);
      Bitmap bitmap = overlayBitmap(shareBitmap, bitmapIcon);
      message.mediaObject = new WXImageObject(bitmap);
      message.thumbData = QrCodeUtil.toPngBytes(Bitmap.createScaledBitmap(bitmap, 150, 150, true), true);  //缩略图150x150
      // The thumbnail bytes are already extracted at this point, so the full bitmap is recycled;
      // the WXImageObject built from it must not be reused.
      bitmap.recycle();  //释放内存
    } else {
      Toast.makeText(this, "QR file didn't found", Toast.LENGTH_SHORT).show();
      return;
    }

    req.transaction = appendTimestamp("img");
    req.message = message;
    // WXSceneSession sends to a single chat rather than to the timeline.
    req.scene = SendMessageToWX.Req.WXSceneSession;
    wxApi.sendReq(req);
  }

  /**
   * Opens an SMS composer with the share text prefilled in the sms_body extra.
   */
  private void sendSms(String content) {
    Uri smsto_uri = Uri.parse("smsto:");
    Intent intent = new Intent(Intent.ACTION_VIEW, smsto_uri);

    intent.putExtra("sms_body", content);
    // set mime type
    intent.setType("vnd.android-dir/mms-sms");

    startActivity(intent);
  }

  /**
   * ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps. The chooser asks
   * which one to use, and the content and subject come from the extras.
   */
  private void sendEmail(String content, String subject) {
    Uri smsto_uri = Uri.parse("mailto:");
    Intent intent = new Intent(Intent.ACTION_SENDTO, smsto_uri);

    intent.putExtra(Intent.EXTRA_TEXT, content);
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);

    Intent chosen = Intent.createChooser(intent, "请选择发送邮件的应用:");
    startActivity(chosen);
  }

  @Override
  public boolean onMessageReceived(Message msg) {
    BaseResponseBean responseBean;
    Log.d("Meeting-----", msg.toString());
    if (super.onMessageReceived(msg)) {
      return true;
    }
    BaseResponse baseResponse = HttpActivity.extractResponse(msg);
    if ("ReserveConf".equals(baseResponse.getMethodName())) {
      String errorMessage;
      dismissProgress();
      if (baseResponse.getReturnCode() != 200) {   //http 回传，真实结果
        errorMessage = baseResponse.getErrorDetail().getErrorMessage();
      } else {
        responseBean = (BaseResponseBean) baseResponse.getObjResponse();
        if (responseBean.getCode().equals("200")) {  //接口回传，是否成功
          new ConfirmDialog().showDialog(this, true, true, "", getString(R.string.meeting_accept_success), "", "", getString(R.string.global_labels_ok), null);
          // Switching to source 1 makes refreshViews use the creator/invitee layout, which hides
          // the Accept button.
          fromSource = 1;
          refreshViews();   //更改MeetingDetail 上面button的样式
          AlarmUtil.scheduleServiceAlarm(getApplicationContext(), meetingItem.getStartTime().getTime() - 900000L, 0, R.string.minder_message, meetingItem.getConfID());
          return true;
        } else {
          errorMessage = responseBean.getError_description();
        }
      }
      logHttpError(errorMessage);
    } else if ("CancelReserveConf".equals(baseResponse.getMethodName())) {
      String errorMessage;
      dismissProgress();
      if (baseResponse.getReturnCode() != 200) {
        errorMessage = baseResponse.getErrorDetail().getErrorMessage();
      } else {
        responseBean = (BaseResponseBean) baseResponse.getObjResponse();
        if (responseBean.getCode().equals("200")) {
          // Drops the meeting from the shared list and cancels its reminder only when the list
          // still contains it. Closing the success dialog with OK finishes the activity.
          int index = MeetingsModel.getMeetingIndex(meetingItem.getConfID());
          if (index >= 0) {
            MeetingsModel.getAllMeetingList().remove(index);  //删除源meetingItem
            AlarmUtil.cancelServiceAlarm(getApplicationContext(), 0, meetingItem.getConfID()); //删除闹钟
          }
          new ConfirmDialog().showDialog(this, true, true, "", getString(R.string.meeting_cancel_success), "", "", getString(R.string.global_labels_ok), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void confirm() {

            }

            @Override
            public void cancel() {

            }

            @Override
            public void ok() {
              finish();
            }
          });
          return true;
        } else {
          errorMessage = responseBean.getError_description();
        }
      }
      logHttpError(errorMessage);
    } else if ("CancelConf".equals(baseResponse.getMethodName())) {
      String errorMessage;
        dismissProgress();
        if (baseResponse.getReturnCode() != 200) {
            errorMessage = baseResponse.getErrorDetail().getErrorMessage();
        } else {
            responseBean = (BaseResponseBean) baseResponse.getObjResponse();
            if (responseBean.getCode().equals("200")) {
                int index = MeetingsModel.getMeetingIndex(meetingItem.getConfID());
                if (index >= 0) {
                    MeetingsModel.getAllMeetingList().remove(index);
                    AlarmUtil.cancelServiceAlarm(getApplicationContext(), 0, meetingItem.getConfID());
                }
                new ConfirmDialog().showDialog(this, true, true, "", getString(R.string.meeting_cancel_success), "", "", getString(R.string.global_labels_ok), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void ok() {
                        finish();
                    }
                });
                return true;
            } else {
                errorMessage = responseBean.getError_description();
            }
        }
            logHttpError(errorMessage);
        } else if("ConfDetail".equals(baseResponse.getMethodName()))
        {
            dismissProgress();
            if (baseResponse.getReturnCode() != 200) {  // http 返回状态
                 logHttpError(baseResponse.getErrorDetail().getErrorMessage());
            }
            else {
                GetAllMeetingsResponseBean allMeetingsResponseBean = (GetAllMeetingsResponseBean) baseResponse.getObjResponse();
                // The detail call must return at least one interactive conference; only the first
                // one is used, and the response's tutor list is attached to it.
                if (allMeetingsResponseBean.getCode().equals("200") && allMeetingsResponseBean.getInteractiveConf().size() > 0) {  //接口请求状态
                    meetingItem = (MeetingItem) allMeetingsResponseBean.getInteractiveConf().get(0);
                    meetingItem.setRelatedTutor(allMeetingsResponseBean.getRelatedTutor());
                    refreshViews();   //更改MeetingDetail 上面button的样式
                } else {
                    logHttpError(allMeetingsResponseBean.getError_description());
                }
            }
        } else if ("GetConfOnPremInfor".equals(baseResponse.getMethodName()))
        {
            dismissProgress();
            if (baseResponse.getReturnCode() == 200) {
                GetPremInfoBean premInfoBean = (GetPremInfoBean) baseResponse.getObjResponse();
                // A missing or empty on-prem id shows a retry toast instead of continuing.
                if (premInfoBean.getConfOnPremID() != null && premInfoBean.getConfOnPremID().length() > 0) {
                    fetchHostInfo(premInfoBean.getConfOnPremID(), premInfoBean.getCreaterLiveId());
                } else {
                    Toast.makeText(this, "获取会议失败，请重试", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, baseResponse.getErrorDetail().getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if ("DecryptValue/DecryptUserGuid".equals(baseResponse.getMethodName())) {
          dismissProgress();
            if (baseResponse.getReturnCode() == 200) {
                GetEncryptUidBean encryptUidBean = (GetEncryptUidBean) baseResponse.getObjResponse();
                // For live meetings this response completes the host start from enterMeeting with
                // publishing enabled. For other types it caches userGuid and continues to the IP
                // lookup.
                if (meetingItem.getNewConfType() == 4) {   // 4 直播
                    String name = user.getName();
                    if (user.isNtidLogin())
                        name = user.getDisplayName();
                    if (encryptUidBean.getCode().equals("200") && encryptUidBean.getUserGuid().length() > 0)
                    {
                        InitParam initParam = new InitParam();
                        initParam.setDomain("live.webcast.example");
                        initParam.setServiceType(ServiceType.WEBCAST);
                        initParam.setLoginAccount("LIVE_LOGIN_ACCOUNT");
                        initParam.setLoginPwd("LIVE_LOGIN_PASSWORD");
                        initParam.setNickName(name);
                        if (user.getLiveId() != null)
                            initParam.setUserId(Long.valueOf(user.getLiveId()));
                        initParam.setNumber(meetingItem.getConfNumber());
                        // 主持密码取解密后 UserGuid 的前6位
                        initParam.setJoinPwd(encryptUidBean.getUserGuid().substring(0, 6));
                        liveConfig.setPublish(true);
                        liveConfig.setHardEncode(true);
                        // 设置共享屏幕的模式
                        liveConfig.setPublishScreenMode(1);
                        GenseeLive.startLive(this, liveConfig, initParam);
                    } else
                        Toast.makeText(this, "获取直播主持密码失败，请重试", Toast.LENGTH_SHORT).show();
                } else  if (encryptUidBean.getCode().equals("200") && encryptUidBean.getUserGuid().length() > 0)
                {
                    userGuid = encryptUidBean.getUserGuid();
                    fetchClientIp();
                } else {
                    Toast.makeText(this, encryptUidBean.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, baseResponse.getErrorDetail().getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if ("SinoClound".equals(baseResponse.getMethodName())) {
            dismissProgress();
            if (baseResponse.getReturnCode() == 200) {
                HSTResponseBean responseBean1 = (HSTResponseBean) baseResponse.getObjResponse();

                // Type 5 hosts join natively with a nickname of the form name@@[guid], where guid
                // is the NTID for NTID logins. isHost is cleared afterwards. Type 5 non-hosts open
                // the URL returned in the response in a web view; type 6 users always join
                // natively.
                if (meetingItem.getNewConfType() == 5) {
                    if (isHost) {
                        String name = user.getName();
                        String  nickname ;
                        String guid =userGuid;
                        if (user.isNtidLogin())
                        {
                            nickname = user.getDisplayName();
                            guid = user.getNTID();
                        }
                        else nickname = name;

                        nickname=nickname+"@@["+guid+"]";
                        String confNo = meetingItem.getConfNumber();
                        String confPwd = meetingItem.getH323pwd();
                        HstLoginManager.getInstance().joinMeeting(this, "a.hst.com", "1089", nickname, confNo, confPwd);
                        isHost = false;
                    } else {
                        String url = responseBean1.getData();
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent1 = new Intent(MeetingDetailActivity.this, HSTMeetingWebActivity.class);
                            intent1.putExtra("meeting_url", url);
                            startActivity(intent1);
                        } else
                            Toast.makeText(this, "加入会议失败，请联系管理员", Toast.LENGTH_SHORT).show();
                    }
                }
                else if (meetingItem.getNewConfType() == 6) {

                    String name = user.getName();
                    String  nickname ;
                    String guid =userGuid;
                    if (user.isNtidLogin())
                    {
                        nickname = user.getDisplayName();
                        guid = user.getNTID();
                    }
                    else nickname = name;

                    nickname=nickname+"@@["+guid+"]";
                    String confNo = meetingItem.getConfNumber();
                    String confPwd = meetingItem.getH323pwd();
                    HstLoginManager.getInstance().joinMeeting(this, "a.hst.com", "1089", nickname, confNo, confPwd);

                }
            }
        }
        // Returns true for every endpoint, including ones not matched above, so none of them
        // propagate further.
        return true;
  }

  // 在后台线程获取本机公网IP，结束后通知handler上报入会记录
  public void fetchClientIp() {
    // The lookup runs on a worker thread with 5-second connect and read timeouts. The finally
    // block always posts to the handler unless the activity was destroyed, so the join report is
    // sent even when the lookup fails.
    new Thread(new Runnable() {
      @Override
      public void run() {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
          // The base URL can be overridden through the digitalhub.ip.base system property.
          URL url = new URL(System.getProperty("digitalhub.ip.base", "http://pv.sohu.com") + "/cityjson?ie=utf-8");
          connection = (HttpURLConnection) url.openConnection();
          connection.setRequestMethod("GET");
          connection.setReadTimeout(5000);
          connection.setConnectTimeout(5000);
          connection.setDoInput(true);
          connection.setUseCaches(false);
          if (connection.getResponseCode() == 200) {
            InputStream in = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
              stringBuilder.append(line);
            }
            reader.close();
            connection.disconnect();
            String res = stringBuilder.substring(stringBuilder.indexOf("{"), stringBuilder.indexOf("}") + 1);
            JSONObject jsonObject = new JSONObject(res);
            clientIp = jsonObject.getString("cip");
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        } finally {
          if (reader != null) {
            try {
              reader.close();
            } catch (IOException ignore) {
            }
          }
          if (connection != null)
            connection.disconnect();
          if (!destroyed)
            handler.sendEmptyMessage(0);
        }
      }
    }).start();
  }

  private void fetchHostInfo(String onPremId, String liveId) {
    if (!meetingItem.getCreaterUUID().equals(ApplicationData.getInstance().getDataInterface().getDecryptUuid())) {
      String name = user.getName();
      if (user.isNtidLogin())
        name = user.getDisplayName();
    }
  }

  /**
   * Opens the system calendar editor prefilled with the meeting. The end time is the start plus
   * duration minutes; for example, 30 minutes adds 1,800,000 ms.
   */
  private void addToCalendar(MeetingItem item) {
    if (item == null || item.getStartTime() == null) return;
    long startTime = item.getStartTime().getTime();
    long endTime = startTime + item.getDuration() * 60 * 1000;
    Intent intent = new Intent(Intent.ACTION_EDIT).setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
            .putExtra(CalendarContract.Events.TITLE, item.getConfName())
            .putExtra(CalendarContract.Events.DESCRIPTION, item.getConfDescri());
    // startActivity throws when no app handles the calendar intent; the exception is swallowed, so
    // the action then simply does nothing.
    try {
      startActivity(intent);
    } catch (Exception ignore) {

    }
  }

  /**
   * Builds the "SinoClound" join report that is posted after the IP lookup. The response branch of
   * onMessageReceived then performs the actual type 5/6 join.
   */
  private void reportJoinLog() {

    HashMap<String, Object> map = new HashMap<>();
    String confNo = "";
    String confId;

    if (meetingItem.getNewConfType() == 5) {
      map.put("confType", "示例云会直播");
      confId = meetingItem.getConfNumber();
      // For type 5, a non-host reports the on-prem conference id; hosts and other types report the
      // conference number.
      if (!isHost)
        confId = meetingItem.getConfOnPremID();
    } else {
      map.put("confType", "示例云会会议");
      confId = meetingItem.getConfNumber();
    }
    String joinURL = meetingItem.getJoinUrl();
    // The meeting id is the join URL text after its last "id="; a missing or empty join URL falls
    // back to ConfID. For example, ".../Trans?id=ABC" reports "ABC".
    int index = (TextUtils.isEmpty(joinURL)) ? -1 : joinURL.lastIndexOf("id=");
    if (index == -1) confNo = meetingItem.getConfID();
    else confNo = meetingItem.getJoinUrl().substring(index + "id=".length());
    map.put("meetingId", confNo);
    map.put("confId", confId);

    String name = user.getName();
    if (user.isNtidLogin())
      name = user.getDisplayName();
    map.put("name", name);

    // The NTID and grvid fields are mutually exclusive: NTID logins send the NTID, and other
    // logins send the user uuid.
    if (ProfileModel.getProfileData().isNtidLogin()) {
      map.put("ntid", user.getNTID());
      map.put("grvid", "");
    } else {
      map.put("ntid", "");
      map.put("grvid", user.getUuid());
    }

    map.put("ip", clientIp);
    map.put("joinType", "Android");
    map.put("joinNumber", attendNum);
    map.put("hospitalName", "");
    map.put("hospitalLevel", "");
    map.put("hospitalType", "");
    map.put("province", "");
    map.put("docName", "");
    map.put("docTitle", "");
    map.put("department", "");
    map.put("mobile", "");

    MultiItemRequestBean bean = new MultiItemRequestBean(map);
    HSTResponseBean baseResponseBean = new HSTResponseBean();
    RequestManager.httpContentCallPost(this, bean, baseResponseBean, "SinoClound");
  }

  /**
   * Redraws all labels and button states from meetingItem, so it is safe to call before the detail
   * response arrives. Button visibility depends on fromSource and on whether the user created the
   * meeting.
   */
  private void refreshViews() {
    if (meetingItem == null) {
      return;
    }
    name.setText(meetingItem.getConfName());
    idContent.setText(meetingItem.getNewConfNo());
    startTime.setText(getString(R.string.meeting_detail_date_format, meetingItem.getStartTime(), meetingItem.getStartTime()));
    duration.setText(getString(R.string.meeting_duration_format, meetingItem.getDuration()));
    area.setText(meetingItem.getTreatArea());
    agenda.setText(meetingItem.getConfDescri());
    ownerName.setText(meetingItem.getCreaterName());
    email.setText(meetingItem.getCreaterEmail());
    shareUrl = meetingItem.getConfShareUrl();

    // 会议类型1-4且有导师时，显示相关导师，并可点击查看详情
    int confType = meetingItem.getNewConfType();
    if ((confType == 1 || confType == 2 || confType == 3 || confType == 4)
        && !TextUtil.isEmpty(meetingItem.getTutorName())) {
      meetingDetailTutor.setVisibility(View.VISIBLE);
      detailTutorName.setText(buildTutorLinks(meetingItem.getTutorName()));
      detailTutorName.setMovementMethod(LinkMovementMethod.getInstance());
    } else {
      meetingDetailTutor.setVisibility(View.GONE);
    }
    if (fromSource == 2) {
      joinMeeting.setVisibility(View.GONE);   // 入会
      addAction.setVisibility(View.GONE);     // 添加至日程
      editAction.setVisibility(View.GONE);    // 编辑
      cancelAction.setVisibility(View.GONE);  // 取消会议
      shareAction.setVisibility(View.GONE);   // 分享
      confType = meetingItem.getNewConfType();
        acceptAction.setVisibility(View.VISIBLE);   // 接受
    } else if (fromSource == 3) {
      joinMeeting.setVisibility(View.VISIBLE); // 入会
      addAction.setVisibility(View.VISIBLE);   // 添加至日程
      editAction.setVisibility(View.GONE);     // 编辑隐藏
      cancelAction.setVisibility(View.GONE);   // 取消会议隐藏
      shareAction.setVisibility(View.VISIBLE);    // 分享
      confType = meetingItem.getNewConfType();
    } else if (fromSource == 0) {
      findViewById(R.id.meeting_detail_actionbar).setVisibility(View.GONE);
      findViewById(R.id.meeting_detail_bar_divider).setVisibility(View.GONE);
    } else {
      // A matching creator UUID, compared case-insensitively, gives the owner layout with edit,
      // cancel, share, add and a start-labelled join button.
      if (meetingItem.getCreaterUUID().equalsIgnoreCase(ApplicationData.getInstance().getDataInterface().getDecryptUuid()))  // 我预创的
      {
        editAction.setVisibility(View.VISIBLE);
        acceptAction.setVisibility(View.GONE);
        cancelAction.setVisibility(View.VISIBLE);
        shareAction.setVisibility(View.VISIBLE);
        addAction.setVisibility(View.VISIBLE);
        joinMeeting.setText(R.string.meeting_detail_start);
        joinMeeting.setVisibility(View.VISIBLE);
      } else {   // 他人预创的
        editAction.setVisibility(View.GONE);
        joinMeeting.setText(R.string.meeting_detail_join);

        cancelAction.setText("取消受邀");

        joinMeeting.setVisibility(View.VISIBLE);  // 入会按钮可见

        int confEnterType = meetingItem.getNewConfType();
        // Invitees of types 1 to 4 cannot accept, cancel or share. Other types let invitees
        // withdraw using the relabelled cancel button.
        if (confEnterType == 1 || confEnterType == 2 || confEnterType == 3 || confEnterType == 4) {
          acceptAction.setVisibility(View.GONE);
          cancelAction.setVisibility(View.GONE);
          shareAction.setVisibility(View.GONE);
        } else {
          acceptAction.setVisibility(View.GONE);
          cancelAction.setVisibility(View.VISIBLE);
        }
        addAction.setVisibility(View.VISIBLE);

      }
    }

    // 会议结束12小时后用遮罩屏蔽操作栏
    if (meetingItem.getStartTime().getTime() + meetingItem.getDuration() * 60 * 1000 + 12 * 3600 * 1000 < System.currentTimeMillis()) {
      mMeetingDetailBarOverlay.setVisibility(View.VISIBLE);
      mMeetingDetailBarOverlay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          //直接拦截，不执行事件
        }
      });
    } else {
      mMeetingDetailBarOverlay.setVisibility(View.GONE);
      // Compares calendar days by formatting both times to yyyy-MM-dd and parsing them back. A
      // start tomorrow morning compares later than today and blocks joining, while a start later
      // today compares equal and allows it. Live meetings (type 4) are never blocked.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      String startDate = format.format(meetingItem.getStartTime());
      String nowDate = format.format(new Date(System.currentTimeMillis()));
      Date tempNowDate = null, tempStartDate = null;
      try {
        tempStartDate = format.parse(startDate);
        tempNowDate = format.parse(nowDate);
      } catch (ParseException e) {
        e.printStackTrace();
      }
      if (tempStartDate.getTime() > tempNowDate.getTime()
          && meetingItem.getNewConfType() != 4) {
        setJoinButtonEnabled(false);
        canJoin = false;
      } else {
        canJoin = true;
        setJoinButtonEnabled(true);
      }
    }
  }

  /**
   * The button stays enabled in both cases; only its background changes, while canJoin decides
   * what a click does.
   */
  private void setJoinButtonEnabled(boolean enabled) {
    joinMeeting.setEnabled(true);
    if (enabled) {
      joinMeeting.setBackground(getResources().getDrawable(R.drawable.rectangle_168def_22));
    } else {
      joinMeeting.setBackground(getResources().getDrawable(R.drawable.rectangle_7b7b7b_22));
    }
  }

  /**
   * Clickable tutor name that opens the tutor info page in the app's web home screen. The index is
   * the tutor's position in the related tutor list.
   */
  class TutorLinkSpan extends ClickableSpan {
    private int index = 0;

    public TutorLinkSpan(int index) {
      super();
      this.index = index;
    }

    @Override
    public void onClick(View widget) {

      // The host part can be overridden through the digitalhub.web.base system property. The three
      // %s slots take the conference type, the tutor speaker key and the user uuid.
      String str = System.getProperty("digitalhub.web.base", "https://meeting.example:36733") + "/digitalwebii/DocInfo.html?TType=%s&DocId=%s&UUID=%s";
      String fullStr = String.format(str, meetingItem.getNewConfType(), ((TutorItem) meetingItem.getRelatedTutor().get(index)).getTutorSpeakerNK(), ProfileModel.getProfileData().getUuid());
      IntentNavigator.openHomeForUrl(MeetingDetailActivity.this, fullStr);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      // Overrides the default drawing without calling super, so neither the underline nor
      // ClickableSpan's default link colour is applied.
      ds.setUnderlineText(false);                  //去掉下划线
    }
  }

  /**
   * A new builder is made each time around the same reused dialogView. The view must be detached
   * from its previous parent first, because Android refuses to add a view that already has a
   * parent.
   */
  private void showJoinDialog() {
    dialogBuilder = new AlertDialog.Builder(this, R.style.CustomerDialog);
    if (dialogView.getParent() != null) {
      ((ViewGroup) dialogView.getParent()).removeAllViews();
    }
    dialogBuilder.setView(dialogView);
    dialogBuilder.setCancelable(false);
    // Shows the dialog only if none is currently showing, which prevents stacked dialogs on
    // repeated taps. The dimming is undone by the confirm button.
    if (dialog == null || !dialog.isShowing()) {
      dialog = dialogBuilder.show();
      setWindowAlpha(0.5f);
    }
  }

  /**
   * Each tap creates a fresh share dialog whose three channel buttons route back to this
   * activity's onClick.
   */
  private void showShareDialog() {
    final Dialog shareDialog = new Dialog(this, R.style.ShareWindow);
    shareDialog.setContentView(R.layout.dialog_share);

    shareDialog.findViewById(R.id.share_by_wechat).setOnClickListener(this);
    shareDialog.findViewById(R.id.share_by_sms).setOnClickListener(this);
    shareDialog.findViewById(R.id.share_by_mail).setOnClickListener(this);

    shareDialog.setCanceledOnTouchOutside(true);
    shareDialog.show();
  }

  /**
   * Applies the same value to both the window's alpha and its dim amount: 0.5 while the role
   * dialog is open, 1 once it is confirmed.
   */
  private void setWindowAlpha(float alpha) {
    WindowManager.LayoutParams win = getWindow().getAttributes();
    win.alpha = alpha;
    win.dimAmount = alpha;
    getWindow().setAttributes(win);
  }

  // 由解密后的uuid、应用密钥和时间戳拼接后取MD5，返回小写十六进制
  public String buildToken()
  {
    // The MD5 input is the decrypted uuid, a fixed application key and the current millis, joined
    // by "|". The token therefore changes on every call.
    long l = System.currentTimeMillis();

    String str = ApplicationData.getInstance().getDataInterface().getDecryptUuid()+ "|"+ "APP_SECRET|"+l;

    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      byte[] digest = md5.digest(str.getBytes());
      String result = "";
      for (byte b : digest) {
        String temp = Integer.toHexString(b & 0xff);
        // Pads single-digit hex bytes so every byte contributes two characters. For example, 0x0a
        // becomes "0a", giving a 32-character lowercase result.
        if (temp.length() == 1) {
          temp = "0" + temp;
        }
        result += temp;
      }

      return result;
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    // Returned only when the MD5 algorithm is unavailable; the audio host start then receives an
    // empty token.
    return "";
  }

}
