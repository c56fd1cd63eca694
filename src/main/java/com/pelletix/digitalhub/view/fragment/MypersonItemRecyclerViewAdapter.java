/*
 * Renders a profile screen in a RecyclerView: one row per PersonItem, followed by a single footer
 * row with a logout button and a version label. Each row shows an icon, a label and content text.
 * When showPermission is set, row 10 swaps its content for three checkboxes whose clicks post the
 * email, SMS or phone permission to the server and record the last change in the static
 * permissionType and permissionChecked. Row clicks reach OnPersonItemSelectedListener only for
 * clickable items, and the footer's logout goes to the OnLogoutListener given to
 * setLogoutListener.
 */
package com.pelletix.digitalhub.view.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;
import com.pelletix.digitalhub.model.manager.RequestManager;
import com.pelletix.digitalhub.view.HomeActivity;
import com.pelletix.digitalhub.view.fragment.dummy.PersonContent.PersonItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link RecyclerView.Adapter} that can display a {@link PersonItem} and makes a call to the
 * specified {@link com.pelletix.digitalhub.view.fragment.OnPersonItemSelectedListener}.
 */
public class MypersonItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read live on every count and bind, so it must not be null.
     */
    private List<PersonItem> items;
    private final com.pelletix.digitalhub.view.fragment.OnPersonItemSelectedListener itemClickListener;
    private Context context;
    private boolean showPermission;
    private OnLogoutListener logoutListener;

    /**
     * Last permission toggled (0 email, 1 SMS, 2 phone) and its new checked state, written by the
     * checkbox handlers before each request; being static, they are shared by every adapter
     * instance.
     */
    public static int permissionType;
    public static boolean permissionChecked;

    public MypersonItemRecyclerViewAdapter(Context context, List<PersonItem> items, com.pelletix.digitalhub.view.fragment.OnPersonItemSelectedListener listener) {
        this.context = context;
        this.items = items;
        itemClickListener = listener;
    }

    /** personItemFragment's call: it holds its host as its own listener type, which the top-level one extends. */
    public MypersonItemRecyclerViewAdapter(Context context, List<PersonItem> items, personItemFragment.OnPersonItemSelectedListener listener) {
        this(context, items, listener::onPersonItemSelected);
    }

    public void setLogoutListener(OnLogoutListener listener){
        this.logoutListener = listener;
    }

    public void setShowPermission(boolean showPermission) {
        this.showPermission = showPermission;
    }

    /**
     * Replaces the list without notifying; the caller must call a notify method for the
     * RecyclerView to redraw.
     */
    public void setItems(List<PersonItem> items){
        this.items = items;
    }
    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still yields 1 and shows only the
        // footer.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer (type 1): with 4 items the count is 5, so position
        // 4 gets type 1 and positions 0 to 3 get type 0.
        if (position + 1 == getItemCount()){
            return 1;
        }
       return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
        if (vh instanceof ViewHolder){
            final ViewHolder viewHolder = (ViewHolder) vh;
            // When the privacy block is enabled, row 10 shows the checkboxes instead of its
            // content text; every other row resets both views, since holders are recycled between
            // positions.
            if (showPermission && position == 10){
                //隐私设置显示
                viewHolder.permissionLayout.setVisibility(View.VISIBLE);
                viewHolder.contentView.setVisibility(View.GONE);
            } else {
                viewHolder.permissionLayout.setVisibility(View.GONE);
                viewHolder.contentView.setVisibility(View.VISIBLE);
            }

            // The first row gets a different text colour unless the profile's isNtidLogin is true.
            if (position == 0 && !ProfileModel.getProfileData().isNtidLogin()){
                viewHolder.contentView.setTextColor(context.getResources().getColor(R.color.color_666666));
            } else {
                viewHolder.contentView.setTextColor(context.getResources().getColor(R.color.color_888888));
            }

            // Stored on the holder so the row click listener reports the item currently bound, not
            // the one bound when the listener was made.
            viewHolder.personItem = items.get(position);
            viewHolder.icon.setImageResource(items.get(position).imgID);

            viewHolder.describeView.setText(items.get(position).describeID);
            viewHolder.contentView.setText(items.get(position).content);

            // setChecked is called only when the state differs; the handlers below are click
            // listeners, so these programmatic changes never send a request.
            if (viewHolder.emailCheckBox.isChecked() != items.get(position).emailPermission ){
                viewHolder.emailCheckBox.setChecked(items.get(position).emailPermission);
            }
            if (viewHolder.smsCheckBox.isChecked() != items.get(position).smsPermission ){
                viewHolder.smsCheckBox.setChecked(items.get(position).smsPermission);
            }
            if (viewHolder.phoneCheckBox.isChecked() != items.get(position).phonePermission ){
                viewHolder.phoneCheckBox.setChecked(items.get(position).phonePermission);
            }

            // Listeners are replaced on every bind. Each reads the box's state after the user's
            // toggle, records it in the static fields, and posts pType, pValue as the string
            // "true" or "false", and the user's uuid to UpdateEPermission/EPermission with
            // HomeActivity's instance; unchecking email sends pType 0 and pValue "false".
            viewHolder.emailCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox checkBox = (CheckBox) view;
                    permissionType = 0;
                    permissionChecked = checkBox.isChecked();
                    //调接口
                    if (checkBox.isChecked()){
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("pType", 0);
                        map.put("pValue", "true");
                        map.put("userGuid", ProfileModel.getProfileData().getUuid());
                        RequestManager.httpContentCallPost(HomeActivity.getInstance(),
                                new MultiItemRequestBean(map), new BaseResponseBean(),
                                "UpdateEPermission/EPermission");
                    } else {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("pType", 0);
                        map.put("pValue", "false");
                        map.put("userGuid", ProfileModel.getProfileData().getUuid());
                        RequestManager.httpContentCallPost(HomeActivity.getInstance(),
                                new MultiItemRequestBean(map), new BaseResponseBean(),
                                "UpdateEPermission/EPermission");
                    }
                }
            });

            // Same request as the email box, with pType 1.
            viewHolder.smsCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox checkBox = (CheckBox) view;

                    //调接口
                    permissionType = 1;
                    permissionChecked = checkBox.isChecked();
                    //调接口
                    if (checkBox.isChecked()){
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("pType", 1);
                        map.put("pValue", "true");
                        map.put("userGuid", ProfileModel.getProfileData().getUuid());
                        RequestManager.httpContentCallPost(HomeActivity.getInstance(),
                                new MultiItemRequestBean(map), new BaseResponseBean(),
                                "UpdateEPermission/EPermission");
                    } else {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("pType", 1);
                        map.put("pValue", "false");
                        map.put("userGuid", ProfileModel.getProfileData().getUuid());
                        RequestManager.httpContentCallPost(HomeActivity.getInstance(),
                                new MultiItemRequestBean(map), new BaseResponseBean(),
                                "UpdateEPermission/EPermission");
                    }
                }
            });

            // Same request again, with pType 2.
            viewHolder.phoneCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox checkBox = (CheckBox) view;

                    //调接口
                    permissionType = 2;
                    permissionChecked = checkBox.isChecked();
                    //调接口
                    if (checkBox.isChecked()){
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("pType", 2);
                        map.put("pValue", "true");
                        map.put("userGuid", ProfileModel.getProfileData().getUuid());
                        RequestManager.httpContentCallPost(HomeActivity.getInstance(),
                                new MultiItemRequestBean(map), new BaseResponseBean(),
                                "UpdateEPermission/EPermission");
                    } else {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("pType", 2);
                        map.put("pValue", "false");
                        map.put("userGuid", ProfileModel.getProfileData().getUuid());
                        RequestManager.httpContentCallPost(HomeActivity.getInstance(),
                                new MultiItemRequestBean(map), new BaseResponseBean(),
                                "UpdateEPermission/EPermission");
                    }
                }
            });

            // A hintID of 0 means no hint is set for this item.
            if(items.get(position).hintID != 0){
                viewHolder.contentView.setHint(items.get(position).hintID);
            }

            // Non-clickable rows clear both the listener and the right arrow, so a recycled holder
            // keeps neither from its previous row.
            if(viewHolder.personItem.click_able){
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onPersonItemSelected(viewHolder.personItem);
                        }
                    }
                });
                viewHolder.contentView.setCompoundDrawablesWithIntrinsicBounds(null, null
                        , context.getResources().getDrawable(R.drawable.icon_right_arrow), null);
            } else {
                viewHolder.rootView.setOnClickListener(null);
                viewHolder.contentView.setCompoundDrawablesWithIntrinsicBounds(null, null
                        , null, null);
            }
        }
        else if (vh instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) vh;
            // The click is dropped if no logout listener has been set.
            footViewHolder.logoutButton.setOnClickListener(view -> {
                if (logoutListener != null){
                    logoutListener.onLogout();
                }
            });
            // The version label is fixed text, not read from the package.
            footViewHolder.versionView.setText("版本号： 5.1");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the person row and any other type the footer, matching getItemViewType.
        if (viewType == 0){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_personitem, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_foot_person, parent, false);
            return new FootViewHolder(view);
        }
    }

    /**
     * Looks up the row's views once, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final ImageView icon;
        public final TextView describeView;
        public final TextView contentView;
        /**
         * Reassigned on each bind and read by the row click listener.
         */
        public PersonItem personItem;
        public RelativeLayout permissionLayout;
        public final CheckBox emailCheckBox;
        public final CheckBox smsCheckBox;
        public final CheckBox phoneCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = (ImageView)itemView.findViewById(R.id.person_item_icon);
            describeView = itemView.findViewById(R.id.person_item_describe);
            contentView = (TextView)itemView.findViewById(R.id.person_item_content);
            permissionLayout = itemView.findViewById(R.id.person_item_permission);
            emailCheckBox = itemView.findViewById(R.id.emailPermission);
            smsCheckBox = itemView.findViewById(R.id.smsPermission);
            phoneCheckBox = itemView.findViewById(R.id.phonePermission);
        }

        @Override
        public String toString() {
            // Appends the content text to the default description, for logging.
            return super.toString() + " '" + contentView.getText() + "'";
        }
    }

    /**
     * Holds the footer's logout button and version label.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private Button logoutButton;
        private TextView versionView;
        public FootViewHolder(View itemView) {
            super(itemView);
            logoutButton =(Button)itemView.findViewById(R.id.btn_logout);
            versionView = (TextView)itemView.findViewById(R.id.tv_version);
        }
    }

    /**
     * Callback fired by the footer's logout button.
     */
    public interface OnLogoutListener {
        void onLogout();
    }
}
