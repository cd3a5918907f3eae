/*
 * Gives activities two view helpers, one that dims and blocks a view and one that restores it,
 * plus a way to open a URI on another node through RemoteActivityHelper. The outcome of that
 * remote start reaches the caller's IRemoteActivityResult as a status code: 0 on success and -1 on
 * failure.
 */
package pl.velleto.voicerecorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.wear.remote.interactions.RemoteActivityHelper;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.velleto.voicerecorder.interfaces.IRemoteActivityResult;

public class BaseActivity extends AppCompatActivity {

  public static final String LOG = "[BaseActivity]";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }


  /**
   * Dims the view to Consts.DISABLED_VIEW_OPACITY (0.6) and stops click handling. enableView
   * undoes both by restoring full opacity.
   */
  public void disableView(View view) {
    view.setAlpha(Consts.DISABLED_VIEW_OPACITY);
    view.setClickable(false);
  }

  public void enableView(View view) {
    view.setAlpha(1.0f);
    view.setClickable(true);
  }


  /**
   * item is passed back untouched so the observer can tell requests apart. observer may be null,
   * in which case the result is dropped.
   */
  public void startPhoneActivity(Context context, int item, String uri, String pNodeID, final IRemoteActivityResult observer) {

    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.addCategory(Intent.CATEGORY_BROWSABLE);

    intent.setData(Uri.parse(uri));

    // Each call builds a new single-thread executor, shut down by the callback once the result is
    // in; the helper and the callback both run on it.
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    RemoteActivityHelper remoteActivityHelper =
            new RemoteActivityHelper(context, executorService);

    // pNodeID picks the remote node. The returned future completes once the start succeeds or
    // fails.
    final ListenableFuture<Void> future =
            remoteActivityHelper.startRemoteActivity(intent, pNodeID);
    Futures.addCallback(
            future,
            new FutureCallback<Void>() {
              @Override
              public void onSuccess(@Nullable Void result) {
                // Shutting down here stops the executor from taking new work but lets this
                // callback finish. The observer therefore runs on that worker thread, not on the
                // UI thread.
                executorService.shutdown();
                if (observer != null)
                  observer.onRemoteActivityCallback(item, 0/*error*/, null/*extraData*/);

              }

              @Override
              public void onFailure(@NonNull Throwable t) {
                executorService.shutdown();
                // The -1 matches ErrorCodes.ERROR, just as the success value 0 matches
                // ErrorCodes.OK.
                if (observer != null)
                  observer.onRemoteActivityCallback(item, -1/*error*/, null/*extraData*/);
              }
            },
            executorService);

  }
}
