/*
 * Builds the launcher home page with a clock, date, weather and search widgets, a main app grid,
 * and a bottom sheet that moves between a dock and a full app drawer. Much of its state lives in
 * Repository statics, such as the adapters, content, dockGrid, bottomSheetBehavior and
 * mainActivity, which other classes share. onCreateView finds the views, wires the grids and
 * sheet, and then applies theme colours. The sheet callback installed by updateBehaviour
 * cross-fades the dock and page content against the drawer. It also fades the activity's
 * sheetBackground in and out, using the collapsed and dragged flags so that each opening fades in
 * once. updateW fills the weather widget from a JSON object, and changeGridSize changes the grid's
 * column count and the stored size code.
 */
package launcher.s10.galaxy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import launcher.s10.galaxy.gridAdapter.ExpandedGridView;
import launcher.s10.galaxy.gridAdapter.MainGridSize;

import org.json.JSONObject;

import static launcher.s10.galaxy.Repository.*;

public class MainFrag extends Fragment {
    TextView day;
    LinearLayout underGrid;
    private DigitalClock clock;
    private TextView weatherVal, city;
    public ExpandedGridView gridView;
    private View v;
    private File folder;
    private AlphaAnimation fadeIn, fadeOut;
    public View weather, search;
    /**
     * collapsed is true while the sheet last settled collapsed; dragged is true from a drag start
     * until the sheet settles. Together they decide whether the background still needs fading in.
     */
    private boolean collapsed, dragged;
    public ExpandedGridView mAppsGrid;
    TextView textView1;

    View weather1, search1;
    private boolean expanded;


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    public MainFrag() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MainFrag.
     */
    public static MainFrag newInstance(String param1, String param2) {
        MainFrag fragment = new MainFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments set through a Bundle are restored by the framework when the fragment is
        // recreated, unlike constructor values.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the empty constructor rather than
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.main_fragment, container, false);
        // Same theme folder as the wallpaper screen; updateSearchBar loads icon_search_apps.png
        // from it.
        folder = new File(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/");
        day = v.findViewById(R.id.day);
        city = v.findViewById(R.id.city);
        weatherVal = v.findViewById(R.id.weatherVal);
        clock = v.findViewById(R.id.clockMain);
        // Needs v already inflated, because updateSize looks up R.id.main on it.
        updateSize();

        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // Locale.ENGLISH keeps names in English whatever the device locale, giving text like
        // "Monday, 05 March"; the text is set once, when the view is created.
        final String dayOfTheWeek = new SimpleDateFormat("EEEE, dd MMMM", Locale.ENGLISH).format(date.getTime());
        day.setText(dayOfTheWeek);

        ((TextView) v.findViewById(R.id.textView12)).setText("Say \"Okay, Google!\"");
        search1 = v.findViewById(R.id.googleSearch);
        // content is a shared Repository static; the sheet callback shows, hides and fades it.
        content = v.findViewById(R.id.setgen);


        mAppsGrid = v.findViewById(R.id.bottomGrid);
        mAppsGrid.setExpanded(true);
        mAppsGrid.setOnTouchEventListenerEnabled(false);
        // fadeOut fades out and clears the activity background when it ends. fadeIn fades back in.
        // Both last 500 ms.
        fadeOut = new AlphaAnimation(1.00f, 0.00f);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // An AlphaAnimation without fillAfter restores full opacity when it ends, so the
                // background is cleared here to keep it hidden.
                mainActivity.sheetBackground.setBackground(null);
            }

        });
        fadeIn = new AlphaAnimation(0.00f, 1.00f);
        fadeOut.setDuration(500);
        fadeIn.setDuration(500);

        // dockGrid and bottomSheetBehavior must both be assigned before updateBehaviour, because
        // its callbacks use them.
        bottomSheetBehavior = BottomSheetBehavior.from(v.findViewById(R.id.bottom_sheet));
        // With hiding turned off, the sheet only moves between collapsed and expanded, so
        // slideOffset stays between 0 and 1.
        bottomSheetBehavior.setHideable(false);
        dockGrid = v.findViewById(R.id.gridView1);
        dockGrid.setAdapter(bottomAdapter);
        // A new sheet starts collapsed.
        collapsed = true;
        updateBehaviour();
        gridView = v.findViewById(R.id._dynamic);




        v.findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                try {
                    // Starts speech recognition with the web-search model, the "ru-RU" language
                    // and request code 2; any failure, such as no app handling the intent, is
                    // caught and the tap does nothing.
                    final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ru-RU");
                    startActivityForResult(intent, 2);
                } catch (Exception ex) {
                }

            }
        });

        // search and search1 both refer to the googleSearch view.
        search = v.findViewById(R.id.googleSearch);


        EditText editText = v.findViewById(R.id.searchBar);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit passes the whole current text to mainActivity.searchChanged.
                mainActivity.searchChanged(s.toString());
            }
        });
        weather = v.findViewById(R.id.weather);
        weather1 = v.findViewById(R.id.weather1);
        mAppsGrid.setAdapter(adapter);


        // Size codes map to columns as 0 gives 4 and 1 or 2 give 5, matching changeGridSize; any
        // other code keeps the layout's own column count.
        switch (mainActivity.checkSize()) {
            case 0:
                gridView.setNumColumns(4);
                break;
            case 1:
                gridView.setNumColumns(5);
                break;
            case 2:
                gridView.setNumColumns(5);
                break;
            default:
                break;
        }
        gridView.setAdapter(mainGridAdapter);

        v.findViewById(R.id.googleSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.quickSearch("");
            }
        });


        // These run last because they need clock, day, city, weatherVal, weather, search and v,
        // which are all assigned above.
        updateWidgets();
        updateSearchBar();
        return v;
    }


    /**
     * Replaces any earlier sheet callback. When the user drags up from rest, DRAGGING sees
     * collapsed true, paints the background, fades it in and sets dragged. EXPANDED then sees
     * dragged true and skips a second fade. When the sheet expands without a drag, EXPANDED does
     * the fade itself. Dragging down again gives DRAGGING with collapsed false, so there is no
     * fade-in, and then COLLAPSED fades the background out.
     */
    public void updateBehaviour() {
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // Any exception is swallowed; getResources, for example, throws
                // IllegalStateException once the fragment is detached.
                try {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        content.setVisibility(View.VISIBLE);
                        dockGrid.setVisibility(View.VISIBLE);

                        if (collapsed) {
                            mainActivity.sheetBackground.setBackgroundColor(getResources().getColor(R.color.sheetBackground));
                            mainActivity.sheetBackground.startAnimation(fadeIn);
                        }


                        dragged = true;
                    }
                    else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        dockGrid.setVisibility(View.VISIBLE);
                        // On collapse the drawer's search is hidden and the drawer grid is made
                        // transparent so only the dock and page content show.
                        v.findViewById(R.id.appsearch).setVisibility(View.INVISIBLE);
                        v.findViewById(R.id.bottomGrid).setAlpha(0);
                        content.setVisibility(View.VISIBLE);

                        mainActivity.sheetBackground.startAnimation(fadeOut);
                        collapsed = true;
                        dragged = false;
                    }
                    else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        dockGrid.setVisibility(View.INVISIBLE);
                        v.findViewById(R.id.appsearch).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.bottomGrid).setVisibility(View.VISIBLE);
                        // GONE rather than INVISIBLE removes the page content from layout while
                        // the drawer is open.
                        content.setVisibility(View.GONE);
                        if (!dragged) {
                            mainActivity.sheetBackground.setBackgroundColor(getResources().getColor(R.color.sheetBackground));
                            mainActivity.sheetBackground.startAnimation(fadeIn);
                        }
                        collapsed = false;
                        dragged = false;
                    }

                } catch (Exception e) {

                }
            }


            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Logs on every slide step.
                Log.d("offset", "" + slideOffset);
                content.setAlpha(1 - slideOffset);
                v.findViewById(R.id.appsearch).setVisibility(View.VISIBLE);
                v.findViewById(R.id.appsearch).setAlpha(slideOffset);
                v.findViewById(R.id.bottomGrid).setAlpha(slideOffset);
                dockGrid.setAlpha(1 - slideOffset);
                v.findViewById(R.id.elevation).setAlpha(1 - slideOffset);
            }
        });
    }

    public void updateSearchBar() {
        EditText edittext = v.findViewById(R.id.searchBar);
        // Theme 1 colours the text, hint and underline with searchBarColor and uses
        // icon_search_apps.png as the left icon; Drawable.createFromPath returns null if the file
        // can't be decoded, leaving no icon.
        if (Theme == 1) {
            edittext.setTextColor(Color.parseColor(searchBarColor));
            Drawable d = Drawable.createFromPath(new File(folder, "icon_search_apps.png").getAbsolutePath());
            edittext.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            v.findViewById(R.id.underline).setBackgroundColor(Color.parseColor(searchBarColor));
            edittext.setHintTextColor(Color.parseColor(searchBarColor));
        } else {
            edittext.setTextColor(getResources().getColor(android.R.color.white));
            Drawable d = getResources().getDrawable(R.drawable.ic_search);
            edittext.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            v.findViewById(R.id.underline).setBackgroundColor(getResources().getColor(android.R.color.white));
            edittext.setHintTextColor(getResources().getColor(android.R.color.white));
        }

    }

    /**
     * The height is only known after layout, so a one-shot global layout listener copies it into
     * Repository.mainHeight and then removes itself. Until then, mainHeight keeps its earlier
     * value, which starts at 0.
     */
    public void updateSize() {
        LinearLayout main = v.findViewById(R.id.main);
        main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mainHeight = main.getHeight();
                main.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void updateWidgets() {
        if (Theme == 1) {
            clock.setTextColor(Color.parseColor(widgetsColor));
            day.setTextColor(Color.parseColor(widgetsColor));
            city.setTextColor(Color.parseColor(widgetsColor));
            weatherVal.setTextColor(Color.parseColor(widgetsColor));
        } else {
            clock.setTextColor(getResources().getColor(android.R.color.white));
            day.setTextColor(getResources().getColor(android.R.color.white));
            city.setTextColor(getResources().getColor(android.R.color.white));
            weatherVal.setTextColor(getResources().getColor(android.R.color.white));
        }

        // A NullPointerException in this block is ignored, and the two widgets keep their current
        // visibility.
        try {
            if (mainActivity.checkWidgets()) {
                weather.setVisibility(View.VISIBLE);
                search.setVisibility(View.VISIBLE);
            } else {
                weather.setVisibility(View.INVISIBLE);
                search.setVisibility(View.INVISIBLE);
            }


        } catch (NullPointerException ex) {

        }

    }

    @SuppressLint("DefaultLocale")
    public void updateW(JSONObject json) {
        String icon = "";
        String cityName = "";
        int temp = 0;
        String condition = "";
        try {
            JSONObject main = json.getJSONObject("main");
            cityName = json.getString("name");
            // getInt drops the fraction of a decimal temperature, so 21.7 becomes 21.
            temp = main.getInt("temp");
            condition = json.getJSONArray("weather").getJSONObject(0).getString("main");
            icon = "http://openweathermap.org/img/w/" + json.getJSONArray("weather").getJSONObject(0).getString("icon") + ".png";
        } catch (Exception ex) {
            Log.e("w", ex.toString());
        }

        try {
            ImageView weatherPic = v.findViewById(R.id.weatherPic);
            // Any exception in this block is swallowed, so earlier changes such as the icon load
            // may remain while the text is not updated.
            Glide.with(getActivity())
                    .load(icon)
                    .into(weatherPic);
            city.setText(cityName);
            if (mainActivity.checkTemp()) {
                weatherVal.setText(String.format("%d° F, %s", Math.round((9 * temp) / 5f + 32), condition));
            } else {
                weatherVal.setText(String.format("%d° C, %s", temp, condition));

            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * LARGE is 4 columns with code 0, MEDIUM is 5 with code 1, SMALL is 5 with code 2. The codes
     * must stay in step with onCreateView.
     */
    public void changeGridSize(MainGridSize size) {
        switch (size) {
            case LARGE:
                gridView.setNumColumns(4);
                mainActivity.setSize(0);
                break;
            case SMALL:
                gridView.setNumColumns(5);
                mainActivity.setSize(2);
                break;
            case MEDIUM:
                gridView.setNumColumns(5);
                mainActivity.setSize(1);
                break;
            default:
                break;

        }
        // The adapter gets the size in every case, even for a value that matched no branch above.
        mainGridAdapter.setSize(size);
    }

}
