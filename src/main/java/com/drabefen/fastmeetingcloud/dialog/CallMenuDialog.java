/*
 * Bottom-sheet dialog offering a call and a second action for either one company user or one
 * group, chosen by which constructor built it. show() fills the header and icons from that target,
 * then docks the window to the bottom at full width. A click dismisses the dialog and either posts
 * an EventBus event (code 235 to start a call, 236 after changing the favourites list) or fetches
 * group members over HTTP. The fetched members either start a group call or open a ContactDialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.beans.GroupDto;
import com.drabefen.manager.beans.GroupMemberDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 发起呼叫对话框
 */
public class CallMenuDialog extends BottomMenuDialog implements View.OnClickListener{
	/**
	 * Values compared with isMeetingState(); any other value is shown with the in-meeting icon.
	 */
	private static final int USER_ONLINE = 1;
	private static final int USER_OFFLINE = 0;

	TextView callTextView;
	TextView collectionView;//收藏/移除收藏成员, 查看组成员
	TextView cancelView;
	TextView userNameView;
	ImageView userOnlineStates;

	RelativeLayout videoCallContainer;
	RelativeLayout audioCallContainer;
	Activity activity;
	private Resources res;

	/**
	 * Exactly one of userInfo and groupInfo is set, by the constructor used; show() and onClick
	 * pick their branch by which is non-null.
	 */
	private CompanyUserInfo userInfo;
	private GroupDto.GroupInfo groupInfo;

	public CallMenuDialog(Activity activity, CompanyUserInfo userInfo) {
		super(activity);
		res = activity.getResources();
		this.activity = activity;
		this.context = activity;
		this.userInfo = userInfo;
		setContentView(R.layout.hst_dialog_call_menu);
		initViews();
		initValues();
		initListener();
	}

	public CallMenuDialog(Activity activity, GroupDto.GroupInfo groupInfo) {
		super(activity);
		res = activity.getResources();
		this.activity = activity;
		this.context = activity;
		this.groupInfo = groupInfo;
		setContentView(R.layout.hst_dialog_call_menu);
		initViews();
		initValues();
		initListener();
	}

	/**
	 * Only reached for a user target. The call button ends with callbtn_call, because the later
	 * setTextViewTopDrawable call replaces the top drawable set before it.
	 */
	private void dealTextViewState() {
		updateItemViewLayout();

		//user online states
		if (userInfo.isMeetingState() == USER_OFFLINE) {
			userOnlineStates.setImageResource(R.drawable.state_offline);
		} else if (userInfo.isMeetingState() == USER_ONLINE) {
			userOnlineStates.setImageResource(R.drawable.state_online);
		} else {
			userOnlineStates.setImageResource(R.drawable.state_meeting);
		}
		setTextViewTopDrawable(callTextView, R.drawable.btn_top_voice);
		//collection states
		if (InstantMeetingOperation.getInstance().isCollected(userInfo.getUserId())) {
			collectionView.setText(R.string.hst_main_call_uncollect_this);
			setTextViewTopDrawable(collectionView, R.drawable.callbtn_collection_states);
		}else {
			collectionView.setText(R.string.hst_main_call_collect_this);
			setTextViewTopDrawable(collectionView, R.drawable.callbtn_cancel_collection_states);
		}
		setTextViewTopDrawable(callTextView, R.drawable.callbtn_call);
	}
	private void setTextViewTopDrawable(TextView textView, int packageDrawableId) {
		Drawable drawable = res.getDrawable(packageDrawableId);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size here.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, drawable, null, null);
	}

	private void setViewLayoutParams(View view, int verb, int[] margins) {
		// The cast requires the view's parent to be a RelativeLayout. addRule adds to the rules
		// already in place, and margins are read as left, top, right, bottom.
		RelativeLayout.LayoutParams audioCallLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		audioCallLayoutParams.addRule(verb);
		audioCallLayoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
		view.setLayoutParams(audioCallLayoutParams);
	}

	private void updateItemViewLayout() {
		// 35 dp converted to pixels; the call button gets it as a right margin at the parent end,
		// the collection button as a left margin at the parent start.
		int marginValue = DensityUtil.dp2pxOver(context, 35);
		int[] margins = {0, 0, marginValue, 0};
		// align parent end
		setViewLayoutParams(callTextView, RelativeLayout.ALIGN_PARENT_END, margins);

		margins = new int[]{marginValue, 0, 0, 0};
		// align parent start
		setViewLayoutParams(collectionView, RelativeLayout.ALIGN_PARENT_START, margins);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void initListener() {
		callTextView.setOnClickListener(this);
		collectionView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initViews() {
		callTextView = (TextView) findViewById(R.id.call_textview);
		collectionView = (TextView) findViewById(R.id.collection_textview);//收藏成员/查看组成员

		videoCallContainer = (RelativeLayout) findViewById(R.id.video_call_linearlayout);
		audioCallContainer = (RelativeLayout) findViewById(R.id.audio_call_linearlayout);

		userNameView = (TextView) findViewById(R.id.tv_username);

		cancelView = (TextView) findViewById(R.id.tv_cancel);
		userOnlineStates = (ImageView) findViewById(R.id.call_menu_user_states);
		videoCallContainer.setVisibility(View.VISIBLE);
		audioCallContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before any action. Branches that break reach the second dismiss() at
		// the end, while branches that return skip it.
		dismiss();
		switch (v.getId()) {
			case R.id.call_textview:
				if (!NetUtils.isNetworkAvailable()) {
					ToastUtils.shortToast(R.string.hst_network_fail);
					break;
				}
				if (!GlobalData.getLoginPass()) {
					ToastUtils.shortToast(R.string.hst_loading_reconnect_paas);
					break;
				}
				List<CompanyUserInfo> callUserInfos = new ArrayList<>();
				// A user call posts a one-element list at once; a group call is posted later by
				// groupUserInfoCallBack once the members arrive.
				if (userInfo != null) {
					callUserInfos.add(userInfo);
					EventBus.getDefault().post(new BaseDto(235, callUserInfos));
					return;
				} else if (groupInfo != null) {
					new HttpRequest().getUsersByGroupId(groupUserInfoCallBack, groupInfo.getId());
					return;
				}
				break;
			case R.id.collection_textview:
				if (!NetUtils.isNetworkAvailable()) {
					ToastUtils.shortToast(R.string.hst_network_fail);
					break;
				}
				if (groupInfo == null) {
					boolean isCollection = false;
					// The cast throws ClassCastException if getCollectionUserData returns a List
					// that is not an ArrayList.
					ArrayList<CompanyUserInfo> userInfos = (ArrayList<CompanyUserInfo>) InstantMeetingOperation.getInstance()
							.getCollectionUserData(false);
					List<CompanyUserInfo> newUserInfos = new ArrayList<>();

					if (InstantMeetingOperation.getInstance().isCollected(userInfo.getUserId())) {
						for (CompanyUserInfo user : userInfos) {
							if (user.getUserId() == userInfo.getUserId()) {
								// Breaking right after remove() leaves the for-each loop before
								// its iterator can throw ConcurrentModificationException. Users
								// are matched by getUserId().
								userInfos.remove(user);
								// On removal the event carries only the removed user; on adding,
								// it carries the whole updated list. For example, with two
								// favourites plus this user, three users are sent and isCollection
								// is true.
								newUserInfos.add(user);
								break;
							}
						}
					} else {
						isCollection = true;
						userInfos.add(userInfo);
						newUserInfos.addAll(userInfos);
					}
					// The updated list is stored before the event is posted, so subscribers
					// reading the collection already see the change.
					InstantMeetingOperation.getInstance().setCollectionUserData(userInfos);
					EventBus.getDefault().post(new BaseDto(236, newUserInfos, isCollection));
					break;
				}
				// For a group this button shows the members instead, handled in
				// viewGroupUserCallBack.
				new HttpRequest().getUsersByGroupId(viewGroupUserCallBack, groupInfo.getId());
				break;
			case R.id.tv_cancel:
				break;
			default:
				return;
		}
		dismiss();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	@Override
	public void show() {
		if (userInfo != null) {
			dealTextViewState();
			userNameView.setText(userInfo.getDisplayName());
			// The audio call row shows only for states above offline, such as online (1) or any
			// in-meeting value.
			if (userInfo.isMeetingState() > USER_OFFLINE) {
				audioCallContainer.setVisibility(View.VISIBLE);
			} else {
				audioCallContainer.setVisibility(View.GONE);
			}
		} else {
			// Groups have no online state, so the icon is hidden and the collection button is
			// relabelled to view the contacts.
			userOnlineStates.setVisibility(View.GONE);

			userNameView.setText(groupInfo.getName());
			collectionView.setText(context.getString(R.string.roomlist_contacts_see));
		}
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Clearing the decor padding lets the bottom-gravity, MATCH_PARENT window reach both
		// screen edges.
		getWindow().getDecorView().setPadding(0,0,0,0);
		getWindow().setAttributes(layoutParams);

		super.show();
	}

	HttpCallback viewGroupUserCallBack = new HttpCallback() {
		@Override
		public void fail(Call call, int error) {
			// The toast is posted to the main thread.
			HandlerUtils.postToMain(new Runnable() {
				@Override
				public void run() {
					ToastUtils.shortToast(R.string.hst_call_fail);

				}
			});
		}

		@Override
		public void success(Call call, Response responseBody) throws IOException {
			// The body is read and parsed before switching threads; only the UI work runs in the
			// posted Runnable.
			final GroupMemberDto dto = new Gson().fromJson(responseBody.body().string(), GroupMemberDto.class);
			HandlerUtils.postToMain(new Runnable() {
				@Override
				public void run() {
					// A response with code 20822 is dropped with no dialog and no toast.
					if (dto.getCode() == 20822) {
						return;
					}
					// SubDepartments carries the group name as the title and the member count as
					// the department size for ContactDialog.
					DepartmentResultDto.SubDepartments subDepartments = new DepartmentResultDto.SubDepartments();
					subDepartments.setDepName(groupInfo.getName());
					subDepartments.setCurrentDepartmentNumber(dto.getResult().size());
					List<CompanyUserInfo> members =
							InstantMeetingOperation.getInstance().updateUserDataState(dto.getResult());
					ContactDialog contactDialog = new ContactDialog(activity,
							(ArrayList<CompanyUserInfo>) members, subDepartments, false);
					contactDialog.show(false);
				}
			});


		}
	};

	HttpCallback groupUserInfoCallBack = new HttpCallback() {
		@Override
		public void fail(Call call, int error) {
			HandlerUtils.postToMain(new Runnable() {
				@Override
				public void run() {
					ToastUtils.shortToast(R.string.hst_call_fail);

				}
			});
		}

		@Override
		public void success(Call call, Response responseBody) throws IOException {
			// Unlike the view callback, this one checks the code and posts the event on the
			// callback's own thread, without postToMain.
			final GroupMemberDto dto = new Gson().fromJson(responseBody.body().string(), GroupMemberDto.class);
			if (dto.getCode() == 20822) {
				return;
			}
			List<CompanyUserInfo> callUserInfos = dto.getResult();

			// Posts the same code 235 as a single-user call, so one subscriber handles both with a
			// list of callees.
			EventBus.getDefault().post(new BaseDto(235, callUserInfos));
		}
	};
}
