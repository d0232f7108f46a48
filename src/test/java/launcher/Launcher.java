package launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import testing.AppTest;
import vn.solvevia.linkhayapp.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: with the stand-ins running, launches the
 * launcher activity the manifest declares (MainApplication starts first), prints the tab titles
 * and the URL the Hot tab loaded, and saves the screen to target/screen.png. Run it with
 * `mvn -B test -Dtest=Launcher`; the build's own tests leave it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends AppCompatActivity> main = (Class<? extends AppCompatActivity>) Class.forName(launch.getComponent().getClassName());
        AppCompatActivity activity = Robolectric.buildActivity(main, launch).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(i == 0 ? "" : ", ").append(tabs.getTabAt(i).getText());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        Fragment hot = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        WebView page = hot.getView().findViewById(R.id.webView);
        System.out.println("Started " + activity.getClass().getName() + " in " + activity.getApplication().getClass().getName());
        System.out.println("Tabs: " + titles);
        System.out.println("Hot tab loaded: " + shadowOf(page).getLastLoadedUrl());

        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/screen.png");
    }
}
