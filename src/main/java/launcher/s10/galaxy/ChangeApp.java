package launcher.s10.galaxy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import launcher.s10.galaxy.recyclerAdapter.ChangeAppRecycler;

/**
 * Lists the drawer's apps (Repository.mas). A tap puts the app at slot "pos" of the list named
 * by "comma" (0 the bottom bar, 1 the main grid).
 */
public class ChangeApp extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_app, container, false);
        int pos = getArguments().getInt("pos");
        int comma = getArguments().getInt("comma");
        RecyclerView recyclerView = view.findViewById(R.id.changeAppRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The dialog already exists here: DialogFragment builds it before onCreateView.
        recyclerView.setAdapter(new ChangeAppRecycler(pos, comma, getDialog()));
        return view;
    }
}
