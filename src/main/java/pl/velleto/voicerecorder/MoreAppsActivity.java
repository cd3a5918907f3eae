/*
 * Shows one promoted app, passed in through the intent, with its name, description and a swipeable
 * screenshot carousel. One button opens the app's store page on the phone, and the other asks a
 * connected watch to open it. While the screen is resumed, a handler repeats the watch lookup
 * every five seconds. Each lookup runs on its own thread and posts the result back to the UI
 * thread, which enables or disables the watch button. The watch button starts disabled, because no
 * node is known until a lookup succeeds.
 */
package pl.velleto.voicerecorder;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.List;

import pl.velleto.voicerecorder.adapters.AppScreenshotsAdapter;
import pl.velleto.voicerecorder.data.AppItem;
import pl.velleto.voicerecorder.data.ScreenshotItem;
import pl.velleto.voicerecorder.deco.DotsIndicatorDecoration;
import pl.velleto.voicerecorder.interfaces.IRemoteActivityResult;
import pl.velleto.voicerecorder.tools.Dialogs;
import pl.velleto.voicerecorder.tools.Tools;

public class MoreAppsActivity extends BaseActivity {
    public static final String LOG = "MoreAppsActivity";

    public static final String PARAM_APPINFO = "app_item";

    private RecyclerView list;
    private AppScreenshotsAdapter mAdapter;
    private AppItem appItem;
    private Handler handler;
    private Button btnInstallOnWatch;

    /**
     * Id of the first connected node from a successful lookup; written on a worker thread and read
     * when the watch button is tapped. A later lookup that finds no node leaves it unchanged.
     */
    private String nodeId;
    private boolean isConnected2Watch;

    /**
     * Each run does a lookup and then schedules the next one, so the checks repeat until
     * stopHandler removes the pending post.
     */
    Runnable handlerRunnable =
            new Runnable() {
                @Override
                public void run() {
                    discoverRemoteWatchNode();
                    startHandler();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        // initView and the screenshot list read this item directly, so the activity needs the
        // extra that showMoreApps supplies.
        appItem = getIntent().getParcelableExtra(PARAM_APPINFO);
        initView();
        initListOfScreenShots();
        // Runs after initView because it uses btnInstallOnWatch; the flag is still false here, so
        // the button starts disabled.
        updateConnectionToWatch();
        // An immediate lookup here means the first result does not wait for the five-second delay
        // that the handler adds.
        discoverRemoteWatchNode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startHandler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopHandler();
    }

    void startHandler() {
        // Makes a new Handler on each call. stopHandler can still cancel the loop, because each
        // run posts only to the handler it has just created.
        handler = new Handler();
        handler.postDelayed(handlerRunnable, 5000);
    }

    void stopHandler() {
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    void initView(){
        ((TextView)findViewById(R.id.txtAppNameId)).setText(appItem.appName);
        ((TextView)findViewById(R.id.txtAppDescriptionId)).setText(appItem.appDesc);

        Button b = findViewById(R.id.btnShowInPlayStoreId);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.openAppPageInPlayStore(MoreAppsActivity.this, appItem.appPackageName);

            }
        });


        btnInstallOnWatch = findViewById(R.id.btnShowAppInPlayStoreOnWatchId);
        btnInstallOnWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends request code 100 and a store link built from the package name to the node
                // found by the last lookup.
                startPhoneActivity(MoreAppsActivity.this, 100, "market://details?id="+appItem.appPackageName, nodeId,
                        new IRemoteActivityResult() {
                            @Override
                            public void onRemoteActivityCallback(int requestcode, int resultCode, String url) {
                                // Only a cancelled result shows the continue-on-watch dialog,
                                // posted through runOnUiThread so that it is shown from the UI
                                // thread.
                                if (resultCode == Activity.RESULT_CANCELED) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Dialogs.showCustomInfoDialog(MoreAppsActivity.this,  getString(R.string.continue_on_watch));
                                        }
                                    });
                                }
                            }
                        });
            }
        });
    }

    void initListOfScreenShots() {
        int radius = getResources().getDimensionPixelSize(R.dimen.dots_list_radius);
        int dotsHeight = getResources().getDimensionPixelSize(R.dimen.dots_list_height);
        int color = ContextCompat.getColor(this, R.color.colorPrimary);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        list = findViewById(R.id.listviewId);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);


        ArrayList<ScreenshotItem> itemList = new ArrayList<ScreenshotItem>();
        // Each drawable id from the item becomes one page of the carousel.
        for(int id : appItem.screenshots_arr){
            itemList.add(new ScreenshotItem(id));
        }

        mAdapter = new AppScreenshotsAdapter(this, itemList);
        list.setAdapter(mAdapter);

        list.addItemDecoration(new DotsIndicatorDecoration(radius, radius * 4, dotsHeight, color , color));
        list.setNestedScrollingEnabled(false);
        // The snap helper settles scrolling on one whole screenshot at a time.
        new PagerSnapHelper().attachToRecyclerView(list);
    }


    void updateConnectionToWatch(){

        if(isConnected2Watch){
            findViewById(R.id.txtConnectWatchAndPhone).setVisibility(View.GONE);
            enableView(btnInstallOnWatch);
        }else{
            findViewById(R.id.txtConnectWatchAndPhone).setVisibility(View.VISIBLE);
            disableView(btnInstallOnWatch);
        }
    }



    /**
     * Searches for connected remote watch node.
     */
    void discoverRemoteWatchNode() {
        new Thread(new Runnable() {
            @Override
            public void run(){
                try {
                    // Tasks.await blocks until the node list arrives, which is why the lookup runs
                    // on a new thread.
                    Task<List<Node>> nodeListTask = Wearable.getNodeClient(MoreAppsActivity.this).getConnectedNodes();
                    List<Node> nodes = Tasks.await(nodeListTask);
                    // Any connected node counts, and the first one in the list is used. If an
                    // exception is thrown, the flag and the UI keep their previous state.
                    isConnected2Watch = nodes != null && nodes.size() > 0;
                    if(isConnected2Watch){
                        Node node = nodes.get(0);
                        nodeId = node.getId();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateConnectionToWatch();
                        }
                    });
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
