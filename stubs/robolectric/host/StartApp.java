package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.voicememos.MainActivity;
import com.ralviria.voicememos.R;
import com.ralviria.voicememos.bean.LabelBean;
import com.ralviria.voicememos.bean.RecordFileBean;
import com.ralviria.voicememos.db.TbVMSLabelAdapter;
import com.ralviria.voicememos.service.VoiceMemosService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric plays the device. It registers the media-store stand-in, builds
 * MainActivity through its whole start and the service that it starts, and prints what the main
 * screen shows. Run by `mvn -q test-compile exec:exec`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent service = shadowOf(main).getNextStartedService();
		Robolectric.buildService(VoiceMemosService.class, service).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		ViewPager pager = (ViewPager) main.findViewById(R.id.guidePages);
		System.out.println("== " + main.getString(R.string.app_name) + " ==");
		System.out.println("Title: " + text(main, R.id.txt_title) + "   (page " + pager.getCurrentItem()
				+ " of " + pager.getAdapter().getCount() + ")");
		System.out.println("Top bar: " + button(main, R.id.btn_rename_file) + button(main, R.id.btn_setting)
				+ button(main, R.id.btn_search_label) + button(main, R.id.btn_changeview));
		System.out.println("Recording banner: " + shown(main.findViewById(R.id.RecordingView)) + ", time "
				+ text(main, R.id.text_one));
		System.out.println("Recorder: " + button(main, R.id.btn_play) + button(main, R.id.btn_pause)
				+ button(main, R.id.btn_replay) + button(main, R.id.btn_stop) + button(main, R.id.record_list));

		System.out.println("List page: " + ((CheckBox) main.findViewById(R.id.checkAllBox)).getText()
				+ "  " + button(main, R.id.btn_del) + button(main, R.id.btn_rename)
				+ button(main, R.id.btn_send) + button(main, R.id.btn_flg));
		ListView list = (ListView) main.findViewById(R.id.list);
		System.out.println("Memos: " + list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			RecordFileBean memo = (RecordFileBean) list.getAdapter().getItem(i);
			System.out.println("  " + memo.filename + "  " + memo.displayname + "  " + memo.size + " bytes");
		}
		StringBuilder labels = new StringBuilder();
		for (LabelBean label : new TbVMSLabelAdapter(main).getALL()) {
			labels.append(" ").append(label.no).append(":").append(label.title);
		}
		System.out.println("Labels:" + labels);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("Service: " + service.getComponent().getShortClassName() + " started, notifications shown: "
				+ shadowOf(notifications).size());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String shown(View view) {
		return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}

	static String button(Activity activity, int id) {
		Button button = (Button) activity.findViewById(id);
		if (button == null || button.getParent() == null || button.getVisibility() != View.VISIBLE) {
			return "";
		}
		return "[" + button.getText() + (button.isClickable() ? "" : " (disabled)") + "] ";
	}
}
