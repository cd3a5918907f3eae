/*
 * Feeds a RecyclerView with one page per screenshot. onCreateViewHolder inflates app_layout and
 * keeps its img view in a ViewHolder, and onBindViewHolder sets that view's image to the drawable
 * id of the item at the position. The list is kept as passed, not copied.
 */
package pl.velleto.voicerecorder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.velleto.voicerecorder.R;
import pl.velleto.voicerecorder.data.ScreenshotItem;

/**
 * Screenshot carousel of an advertised app: one app_layout page per screenshot.
 */
public class AppScreenshotsAdapter extends RecyclerView.Adapter<AppScreenshotsAdapter.ViewHolder> {
    private final Context context;
    private final List<ScreenshotItem> items;

    public AppScreenshotsAdapter(Context context, List<ScreenshotItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Looks up the image view once per inflated page, so binding a recycled page does not search
     * the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img;

        ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed so
        // the layout params from app_layout are applied.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.app_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.img.setImageResource(items.get(position).resId);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
