/*
 * Lets the user pick a country code from a list that loads in the background and can be narrowed
 * by a search box. onCreate wires up the views, shows the progress bar and starts
 * CountryCodesLoadTask through TaskRunner. The listener and loader objects reach the list,
 * adapter, progress bar and views through the static accessors, and setCountries and setAdapter
 * replace the activity's state. getFilteredCountries returns the items whose displayCountry
 * contains the trimmed search text.
 */
package com.nordafen.im.me.account.register;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordafen.im.BaseActivity;
import com.nordafen.im.CountryCodeItem;
import com.nordafen.im.CountryCodesAdapter;
import com.nordafen.im.CountryCodesClickListener;
import com.nordafen.im.CountryCodesLoadTask;
import com.nordafen.im.CountrySearchWatcher;
import com.nordafen.im.CountrySelectionListener;
import com.nordafen.im.R;
import com.nordafen.im.StatusBarUtils;
import com.nordafen.im.TaskRunner;

import java.util.ArrayList;
import java.util.List;

public class CountryCodesActivity extends BaseActivity {

    private TextView titleText;
    private EditText searchInput;
    private View clearButton;
    private View searchButton;
    private View backButton;
    private ProgressBar progressBar;
    private RecyclerView countryList;
    private CountryCodesAdapter countryAdapter;
    /**
     * Read from the "isRegion" intent extra, defaulting to false; when true, the search button is
     * hidden.
     */
    private boolean isRegion;

    /**
     * Starts empty, so filtering before the load finishes yields an empty list.
     */
    private List<CountryCodeItem> countries = new ArrayList<>();
    /**
     * These objects are built when the fields are initialised and each holds this activity.
     */
    private CountryCodesAdapter.CountrySelectListener adapterListener = new CountrySelectionListener(this);
    private View.OnClickListener clickListener = new CountryCodesClickListener(this);
    private TextWatcher textWatcher = new CountrySearchWatcher(this);

    // Accessors used by the listener and loader classes.
    public static CountryCodesAdapter setAdapter(CountryCodesActivity activity, CountryCodesAdapter adapter) {
        activity.countryAdapter = adapter;
        return adapter;
    }

    /**
     * Stores the given list itself in place of the current one; filterCountries later reads its
     * elements as CountryCodeItem.
     */
    public static List setCountries(CountryCodesActivity activity, List countries) {
        activity.countries = countries;
        return countries;
    }

    public static boolean isRegion(CountryCodesActivity activity) {
        return activity.isRegion;
    }

    public static List getCountries(CountryCodesActivity activity) {
        return activity.countries;
    }

    public static ProgressBar getProgressBar(CountryCodesActivity activity) {
        return activity.progressBar;
    }

    public static CountryCodesAdapter.CountrySelectListener getAdapterListener(CountryCodesActivity activity) {
        return activity.adapterListener;
    }

    public static CountryCodesAdapter getAdapter(CountryCodesActivity activity) {
        return activity.countryAdapter;
    }

    public static RecyclerView getCountryList(CountryCodesActivity activity) {
        return activity.countryList;
    }

    public static TextView getTitleText(CountryCodesActivity activity) {
        return activity.titleText;
    }

    public static EditText getSearchInput(CountryCodesActivity activity) {
        return activity.searchInput;
    }

    public static View getClearButton(CountryCodesActivity activity) {
        return activity.clearButton;
    }

    public static List getFilteredCountries(CountryCodesActivity activity) {
        return activity.filterCountries();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(getWindow(), getResources().getColor(R.color.base_back));
        setContentView(R.layout.profile_me_countrycodes);
        initViews();
        initList();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        searchInput = (EditText) findViewById(R.id.search_keyword);
        clearButton = findViewById(R.id.clear_input_btn);
        searchButton = findViewById(R.id.search_btn);
        backButton = findViewById(R.id.search_type_back);
        // The title is region_title whether or not isRegion is set.
        titleText.setText(getString(R.string.region_title));
        backButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        searchInput.addTextChangedListener(textWatcher);
    }

    private void initList() {
        // This is read after initViews, so searchButton already exists when it is hidden below.
        isRegion = getIntent().getBooleanExtra("isRegion", false);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        countryList = (RecyclerView) findViewById(R.id.countryCodeList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        countryList.setLayoutManager(layoutManager);
        if (isRegion) {
            searchButton.setVisibility(View.GONE);
        }
        // Made visible before loading starts; this class never hides it, and getProgressBar
        // exposes it so other code can.
        progressBar.setVisibility(View.VISIBLE);
        loadCountries();
    }

    private void loadCountries() {
        TaskRunner.execute(new CountryCodesLoadTask(this));
    }

    /**
     * The match is a case-sensitive substring test on displayCountry. An empty keyword matches
     * every item because contains("") is true. For example, the keyword "an" keeps Japan and
     * Canada but drops Chile. A null or empty source list gives a new empty list, and the result
     * is always a new list, separate from countries.
     */
    private List<CountryCodeItem> filterCountries() {
        List<CountryCodeItem> filtered = new ArrayList<>();
        if ((countries != null) && (countries.size() > 0)) {
            // Trimmed so that typing " Ja " still matches Japan.
            String keyword = searchInput.getText().toString().trim();
            for (CountryCodeItem item : countries) {
                if (item.displayCountry.contains(keyword)) {
                    filtered.add(item);
                }
            }
        }
        return filtered;
    }
}
