package info.androidx.countcalenf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example (see the README): opens the calendar as the launcher does, prints the texts on
 * its screen and saves the screen to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = startMain();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println(texts);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen saved to target/start.png");
    }

    private static void collect(View view, StringBuilder texts) {
        // calcell only takes the touches; calday shows the day number
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0
                && view.getId() != R.id.calcell) {
            texts.append(((TextView) view).getText()).append(view.getId() == R.id.calday ? " " : "\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
