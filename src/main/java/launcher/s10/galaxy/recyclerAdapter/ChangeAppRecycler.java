/*
 * Shows every app in Repository.mas as a tappable row inside a dialog. Tapping a row copies that
 * app's name, label and icon into slot pos of Repository.bottomAdapter's cash list or
 * Repository.mainGridAdapter's mas list, depending on comma, and then closes the dialog. All of
 * the data lives in Repository's static fields, so those must be filled before the list is shown.
 */
package launcher.s10.galaxy.recyclerAdapter;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import launcher.s10.galaxy.AppInfo;
import launcher.s10.galaxy.R;
import launcher.s10.galaxy.Repository;

public class ChangeAppRecycler extends RecyclerView.Adapter<ChangeAppRecycler.ViewH> {
    /**
     * The inflater is built when the adapter is constructed, so Repository.context must already be
     * set by then.
     */
    LayoutInflater inflater = LayoutInflater.from(Repository.context);
    int pos;
    /**
     * Picks the target: 0 writes into Repository.bottomAdapter and 1 into
     * Repository.mainGridAdapter. Any other value only dismisses the dialog.
     */
    int comma;
    Dialog dialog;

    public ChangeAppRecycler(int pos, int comma, Dialog dialog) {
        this.pos = pos;
        this.comma = comma;
        this.dialog = dialog;
    }

    @NonNull
    @Override
    public ViewH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.change_app_list_item, parent, false);
        return new ViewH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewH holder, final int position) {
        // Rows map one-to-one onto Repository.mas, the same list that getItemCount sizes.
        AppInfo ai = Repository.mas.get(position);
        holder.imageView.setImageDrawable(ai.icon);
        holder.textView.setText(ai.label);

        // Replace the app at slot pos with the picked one, keeping the slot's id
        holder.generalLayout.setOnClickListener(view -> {
            // For example, with comma 0 and pos 2, slot 2 of cash is read for its id and record 2
            // is updated.
            if (comma == 0) {
                AppInfo entry = new AppInfo();
                AppInfo slot = Repository.bottomAdapter.cash.get(pos);
                entry.name = Repository.mas.get(position).name;
                entry.label = Repository.mas.get(position).label;
                entry.icon = Repository.mas.get(position).icon;
                // A fresh AppInfo is built instead of editing slot, so only name, label and icon
                // come from the picked app.
                entry.id = slot.id;
                Repository.bottomAdapter.updateRecord(entry, pos);
            } else if (comma == 1) {
                AppInfo entry = new AppInfo();
                // pos must be a valid index in this list, or get throws before the dialog is
                // dismissed.
                AppInfo slot = Repository.mainGridAdapter.mas.get(pos);
                entry.name = Repository.mas.get(position).name;
                entry.label = Repository.mas.get(position).label;
                entry.icon = Repository.mas.get(position).icon;
                entry.id = slot.id;
                Repository.mainGridAdapter.updateRecord(entry, pos);
            }
            // Runs for every comma value, so a tap always closes the picker.
            dialog.dismiss();
        });
    }

    @Override
    public int getItemCount() {
        return Repository.mas.size();
    }

    public class ViewH extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        LinearLayout generalLayout;

        public ViewH(@NonNull View itemView) {
            super(itemView);
            // Each view is looked up once per holder and then reused on every rebind.
            textView = itemView.findViewById(R.id.changeAppListItemLabel);
            imageView = itemView.findViewById(R.id.changeAppListItemIcon);
            generalLayout = itemView.findViewById(R.id.general);

        }
    }
}
