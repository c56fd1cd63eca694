/*
 * Only the host with a non-empty URL and key can start; each start adds one channel (the broadcast
 * URL, else the streaming URL) and posts success on the main thread, stop clears every channel and
 * posts ended, and timeout is never posted.
 */
package us.zoom.sdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the video SDK's live streaming: the host's stream is a channel until stopped; nothing is sent. */
public class InMeetingLiveStreamController {
    public enum MobileRTCLiveStreamStatus {
        MobileRTCLiveStreamStatus_StartSuccessed, MobileRTCLiveStreamStatus_StartFailedOrEnded, MobileRTCLiveStreamStatus_StartTimeout
    }

    public interface InMeetingLiveStreamListener {
        void onLiveStreamStatusChange(MobileRTCLiveStreamStatus status);
    }

    public static class LiveStreamChannelItem {
        private final String liveStreamUrl;

        LiveStreamChannelItem(String liveStreamUrl) {
            this.liveStreamUrl = liveStreamUrl;
        }

        public String getLiveStreamUrl() {
            return liveStreamUrl;
        }
    }

    private final List<InMeetingLiveStreamListener> listeners = new CopyOnWriteArrayList<>();
    final List<LiveStreamChannelItem> channels = new ArrayList<>();

    public void addListener(InMeetingLiveStreamListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public List<LiveStreamChannelItem> getLiveStreamChannels() {
        return new ArrayList<>(channels);
    }

    public MobileRTCSDKError startLiveStreamWithStreamingURL(String streamingUrl, String streamingKey, String broadcastUrl) {
        if (!ZoomSDK.getInstance().getInMeetingService().isMeetingHost()) return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        if (TextUtils.isEmpty(streamingUrl) || TextUtils.isEmpty(streamingKey)) return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        channels.add(new LiveStreamChannelItem(TextUtils.isEmpty(broadcastUrl) ? streamingUrl : broadcastUrl));
        notify(MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartSuccessed);
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public MobileRTCSDKError stopLiveStream() {
        if (channels.isEmpty()) return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        channels.clear();
        notify(MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartFailedOrEnded);
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    private void notify(MobileRTCLiveStreamStatus status) {
        ZoomSDK.post(() -> {
            for (InMeetingLiveStreamListener l : listeners) l.onLiveStreamStatusChange(status);
        });
    }
}
