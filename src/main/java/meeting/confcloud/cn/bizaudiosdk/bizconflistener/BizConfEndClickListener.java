/*
 * Callback given a context and a boolean status when the end button is clicked.
 */
package meeting.confcloud.cn.bizaudiosdk.bizconflistener;

import android.content.Context;

public interface BizConfEndClickListener {
    void onClickBizConfEndButton(Context context, boolean status);
}
