/*
 * Static helpers that build explicit intents and start screens. Three variants open the home
 * screen with a start-type code: 1 with a URL, and 2 or 3 with a meeting id. The others open tutor
 * search for a result, tutor feedback and meeting detail, and each receiver must read the same
 * extra key strings used here.
 */
package app.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelletix.digitalhub.Data.TutorItem;
import com.pelletix.digitalhub.view.HomeActivity;
import com.pelletix.digitalhub.view.MeetingDetailActivity;
import com.pelletix.digitalhub.view.SearchTutorActivity;
import com.pelletix.digitalhub.view.TutorFeedbackActivity;

import java.util.ArrayList;

public class IntentNavigator {
    public static void openHomeForUrl(Context context, String url) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("intent.key.url", url);
        intent.putExtra("intent.key.start.type", 1);
        context.startActivity(intent);
    }

    public static void openHomeForMeetingId(Context context, String id) {
        Intent intent = new Intent(context, HomeActivity.class);
        // The meeting-id key, comma included, is the same literal in every method here, so
        // receivers must look it up with exactly this string.
        intent.putExtra("intent.key.meeting,id", id);
        intent.putExtra("intent.key.start.type", 2);
        context.startActivity(intent);
    }

    public static void openHomeForMeetingIdA(Context context, String id) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("intent.key.meeting,id", id);
        intent.putExtra("intent.key.start.type", 3);
        context.startActivity(intent);
    }

    public static void openSearchTutor(Activity activity) {
        Intent intent = new Intent(activity, SearchTutorActivity.class);
        // The calling activity's onActivityResult gets request code 1 back, so it must check for 1
        // to pick up the search result.
        activity.startActivityForResult(intent, 1);
    }

    public static void openTutorFeedback(Context context, ArrayList<TutorItem> tutorList, String meetingId) {
        Intent intent = new Intent(context, TutorFeedbackActivity.class);
        // ArrayList resolves to the Serializable overload of putExtra, so each TutorItem must be
        // serializable for the extra to be written.
        intent.putExtra("intent.key.tutors", tutorList);
        intent.putExtra("intent.key.meeting,id", meetingId);
        context.startActivity(intent);
    }

    public static void openMeetingDetail(Context context, String meetingId, int from) {
        Intent intent = new Intent(context, MeetingDetailActivity.class);
        intent.putExtra("intent.key.meeting.from", from);
        intent.putExtra("intent.key.meeting,id", meetingId);
        context.startActivity(intent);
    }
}
