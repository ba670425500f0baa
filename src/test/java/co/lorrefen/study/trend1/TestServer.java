package co.lorrefen.study.trend1;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.util.AppManager;

import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stub.ApiServer;

/**
 * Starts the stub API server once per class loader, points api.host at it before UserFunction is
 * loaded, and gives each test the seed data afresh.
 */
public final class TestServer {
    private static ApiServer server;

    public static ApiServer fresh() throws IOException {
        // A device starts the providers of the manifest with the app; Robolectric leaves them out.
        Robolectric.setupContentProvider(PicassoProvider.class);
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("api.host", server.url());
        } else {
            server.reset();
        }
        return server;
    }

    /** Runs the main looper until the condition holds while Volley's threads talk to the server. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lays the list out once its adapter is set and returns the holder of that row. */
    @SuppressWarnings("unchecked")
    public static <T extends RecyclerView.ViewHolder> T row(RecyclerView list, int position) {
        waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return (T) list.findViewHolderForAdapterPosition(position);
    }

    /** Binds one holder to a row with an image, then, as scrolling recycles it, to a row without one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ImageView recycledImage(RecyclerView list, int withImage, int withoutImage) {
        waitFor(() -> list.getAdapter() != null);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(withImage));
        adapter.bindViewHolder(holder, withImage);
        ImageView image = holder.itemView.findViewById(R.id.imageView);
        assertNotNull(image.getDrawable());
        adapter.bindViewHolder(holder, withoutImage);
        shadowOf(Looper.getMainLooper()).idle();
        return image;
    }

    /** Stores a signed-in seed user the way LoginActivity does, on the device the seed binds. */
    public static void signIn(Context context, String userId, String name, String androidId) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        AppManager appManager = AppManager.getInstance(context);
        appManager.setUserId(userId);
        appManager.setProfileName(name);
        appManager.setLoginStatus(true);
    }
}
