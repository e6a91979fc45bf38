/*
 * Shows wallpaper thumbnails in a grid. It takes two lists that must line up by index: a bitmap to
 * show and the file path behind it. Binding an item sets the thumbnail and a click handler. The
 * handler opens ChangeBackDetailsActivity with the item's path in the "back" extra.
 */
package launcher.s10.galaxy.GridImageView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import launcher.s10.galaxy.ChangeBackDetailsActivity;
import launcher.s10.galaxy.R;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {
    private Context mContext;
    private int finalI;
    /**
     * Thumbnails, in the same order as paths, so entry i here shows the file at paths entry i.
     */
    private ArrayList<Bitmap> backs ;
    private ArrayList<String> paths ;

    public BackgroundAdapter(Context mContext, ArrayList<Bitmap> backs, ArrayList<String> paths){
        this.mContext = mContext;
        this.backs = backs;
        this.paths = paths ;
    }

    @NonNull
    @Override
    public BackgroundAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.back_grid_item, parent, false);
        return new BackgroundAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BackgroundAdapter.ViewHolder viewHolder, int i) {
        // Picked by the bound index, which always lies within backs, since the item count comes
        // from this list.
        viewHolder.imageView.setImageBitmap(backs.get(i));
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(mContext, ChangeBackDetailsActivity.class);
                    // The position is read when the click happens, not taken from the bound index,
                    // so a holder that has been moved or rebound still opens the path it shows
                    // now.
                    intent.putExtra("back", paths.get(viewHolder.getAdapterPosition()));
                    mContext.startActivity(intent);
                }catch (Exception ex){
                    // A failure to build or start the intent is only logged, and the grid stays as
                    // it was.
                    Log.e("waa" , ex.toString());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes from the bitmaps alone, so paths must hold at least as many entries or a
        // click fails.
        return backs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        SquareImageView imageView ;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView3);
        }
    }
}
