/*
 * Turns a user's main-speaker, speech, share and video flags into enum states that carry the
 * drawable, text-colour and toast string resources for the toolbar and its notices. The
 * main-speaker and speech getters remember their last WAIT or DONE result in static fields, so a
 * call that sees NONE right after one of those reports a one-time transition state and then
 * resets. The getters are meant to be called for the local user each time its state changes; calls
 * for different users would share one history. The class has only static members and its
 * constructor throws.
 */
package com.drabefen.fastmeetingcloud.view;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.share.ShareBeanManager;

public class ViewState {
    /**
     * Shared by every caller and null until the first WAIT or DONE result is recorded.
     */
    private static MainSpeakerState lastMainSpeakerState;
    private static SpeechState lastSpeechState;

    private ViewState() {
        throw new RuntimeException("This class could not create instance");
    }

    /**
     * Example: a waiting user returns WAIT and stores it; the next call with none returns
     * WAIT_TO_NONE and stores NONE; a further call with none returns plain NONE. Any state that is
     * neither none nor wait counts as DONE.
     */
    public static MainSpeakerState getLocalMainSpeakerState(BaseUser user) {
        if (user.isMainSpeakerNone() && lastMainSpeakerState == MainSpeakerState.DONE) {
            lastMainSpeakerState = MainSpeakerState.NONE;
            return MainSpeakerState.DONE_TO_NONE;
        }

        if (user.isMainSpeakerNone() && lastMainSpeakerState == MainSpeakerState.WAIT) {
            lastMainSpeakerState = MainSpeakerState.NONE;
            return MainSpeakerState.WAIT_TO_NONE;
        }

        if (user.isMainSpeakerWait()) {
            lastMainSpeakerState = MainSpeakerState.WAIT;
            return lastMainSpeakerState;
        } else if (user.isMainSpeakerNone()) {
            // The field is not written here because at this point it is already NONE or null; DONE
            // and WAIT were handled above.
            return MainSpeakerState.NONE;
        } else {
            lastMainSpeakerState = MainSpeakerState.DONE;
            return lastMainSpeakerState;
        }
    }

    public static ShareState getLocalShareState(BaseUser user) {
        // DONE requires both that the user is the done main speaker and that the share manager is
        // not empty.
        if (user.isMainSpeakerDone() && !ShareBeanManager.isEmpty()) {
            return ShareState.DONE;
        }

        return ShareState.NONE;
    }

    /**
     * Same transition scheme as getLocalMainSpeakerState: a stored WAIT or DONE followed by none
     * gives a one-time WAIT_TO_NONE or DONE_TO_NONE.
     */
    public static SpeechState getLocalSpeechState(BaseUser user) {
        if (user.isSpeechNone() && lastSpeechState == SpeechState.DONE) {
            lastSpeechState = SpeechState.NONE;
            return SpeechState.DONE_TO_NONE;
        }

        if (user.isSpeechNone() && lastSpeechState == SpeechState.WAIT) {
            lastSpeechState = SpeechState.NONE;
            return SpeechState.WAIT_TO_NONE;
        }

        if (user.isSpeechWait()) {
            lastSpeechState = SpeechState.WAIT;
            return lastSpeechState;
        } else if (user.isSpeechNone()) {
            return SpeechState.NONE;
        } else {
            lastSpeechState = SpeechState.DONE;
            return lastSpeechState;
        }
    }

    public static VideoState getLocalVideoState(BaseUser user) {
        // When receiving video is turned off, the result is NONE whatever the user's own video
        // state.
        if (user.isVideoNone() || !ReceiveDataRules.isReceiveVideoEnable()) {
            return VideoState.NONE;
        } else {
            return VideoState.DONE;
        }
    }

    /**
     * NONE and DONE_TO_NONE share the same toast string; only the transition from waiting has its
     * own text.
     */
    public enum MainSpeakerState {
        NONE {
            @Override
            public int getToastResId() {
                return R.string.hst_giveUpMainSpeaker;
            }
        },

        DONE_TO_NONE {
            @Override
            public int getToastResId() {
                return R.string.hst_giveUpMainSpeaker;
            }
        },

        WAIT {
            @Override
            public int getToastResId() {
                return R.string.hst_applyingSpeaker;
            }
        },

        WAIT_TO_NONE {
            @Override
            public int getToastResId() {
                return R.string.hst_giveUpApplingSpeaker;
            }
        },

        DONE {
            @Override
            public int getToastResId() {
                return R.string.hst_haveMainSpeakerRight;
            }
        };

        public abstract int getToastResId();
    }

    /**
     * Both states end up with white text: NONE through the default and DONE through an override
     * that returns the same value.
     */
    public enum ShareState implements BasicState {
        NONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_share_state;
            }

            @Override
            public boolean isSharingState() {
                return false;
            }
        },

        DONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.hst_toolbar_share_applied;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.white;
            }

            @Override
            public boolean isSharingState() {
                return true;
            }
        };

        public abstract boolean isSharingState();

        public int getStateTextColorId() {
            return R.color.white;
        }
    }

    public enum SpeechState implements BasicState {
        NONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_speech_state;
            }

            @Override
            public int getToastStrResId() {
                return R.string.hst_speaking_given_up;
            }
        },

        DONE_TO_NONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_speech_state;
            }

            @Override
            public int getToastStrResId() {
                return R.string.hst_speaking_given_up;
            }
        },

        WAIT {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.hst_toolbar_mic_applying;
            }

            @Override
            public int getToastStrResId() {
                return R.string.hst_speaking_applying;
            }
        },

        WAIT_TO_NONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_speech_state;
            }

            @Override
            public int getToastStrResId() {
                return R.string.hst_speaking_applying_to_given_up;
            }
        },

        DONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_speeched_state;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.white;
            }

            @Override
            public int getToastStrResId() {
                return R.string.hst_speaking;
            }
        },

        /**
         * getLocalSpeechState never returns DISABLE; only other callers can choose it.
         */
        DISABLE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.hst_disable_mic_icon;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.white;
            }

            @Override
            public int getToastStrResId() {
                return R.string.hst_only_disable;
            }
        };

        public abstract int getToastStrResId();

        public int getStateTextColorId() {
            return R.color.white;
        }
    }

    /**
     * getLocalVideoState only returns NONE or DONE; DISABLE and LOCAL_WATCH come from other
     * callers, and LOCAL_WATCH is the only state with non-white text.
     */
    public enum VideoState implements BasicState {
        DISABLE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.hst_camera_disable_icon;
            }
        },

        NONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_camera_state;
            }
        },

        DONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_camera_applied_state;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.white;
            }
        },

        LOCAL_WATCH {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_camera_watch_state;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.textcolor_3290f6;
            }
        };

        public int getStateTextColorId() {
            return R.color.white;
        }
    }

    /**
     * Implemented by the share, speech and video states; MainSpeakerState does not implement it
     * and only supplies toast text.
     */
    interface BasicState {
        int getStateDrawableResId();

        int getStateTextColorId();

    }
}
