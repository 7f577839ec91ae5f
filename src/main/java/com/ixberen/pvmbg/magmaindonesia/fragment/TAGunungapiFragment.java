/*
 * Builds a read-only list of volcanoes from the cached array_var text. onActivityCreated parses it
 * through loadVar, which runs one pass over the whole array for each LEVEL entry. Each pass adds a
 * header showing that level's count, then inflates one row per matching volcano straight into
 * linContainer. The font pass runs last so it reaches every added view. A JSON error stops the
 * build at that point and leaves any views already added.
 */
package com.ixberen.pvmbg.magmaindonesia.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.adapter.TingkatAktivitasAdapter;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volcanoes of the cached array_var grouped by activity level, highest first: a coloured level
 * header with its icon, then one TingkatAktivitasAdapter row per volcano. No network access.
 */
public class TAGunungapiFragment extends Fragment {

    LinearLayout linContainer;
    SessionManager sessionManager;

    private static final String GA_NAMA_GAPI = "ga_nama_gapi";
    private static final String AREA = "area";
    private static final String CU_STATUS = "cu_status";
    private static final String VAR_DATA_DATE = "var_data_date";

    // Exact cu_status texts, with the icon and colour GunungapiAdapter uses for each.
    private static final String[] LEVEL = {"Level IV (Awas)", "Level III (Siaga)", "Level II (Waspada)", "Level I (Normal)"};
    /**
     * Indexed in step with LEVEL, so LEVEL_ICON and LEVEL_COLOR must keep its length and order.
     */
    private static final int[] LEVEL_ICON = {R.drawable.ic_gunung_awas, R.drawable.ic_gunung_siaga,
            R.drawable.ic_gunung_waspada, R.drawable.ic_gunung_normal};
    private static final int[] LEVEL_COLOR = {R.color.colorAwas, R.color.colorSiaga,
            R.color.colorWaspada, R.color.colorNormal};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ta_gunungapi, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        linContainer = (LinearLayout) getView().findViewById(R.id.linContainer);
        // The stored text is parsed as it is; this screen never fetches fresh data.
        loadVar(sessionManager.getArrayVarSession().get("array_var"));

        // After loadVar, so the level headers get the font too.
        FontChange fontChange = new FontChange(getActivity().getAssets());
        fontChange.replaceFonts((ViewGroup) getView());
    }

    private void loadVar(String array) {
        try {
            JSONArray array_json = new JSONArray(array);
            float dp = getResources().getDisplayMetrics().density;

            // Each level rescans the full array, four passes in all; an entry whose cu_status is
            // not exactly one of the LEVEL texts appears under no header.
            for (int l = 0; l < LEVEL.length; l++) {
                List<Map<String, Object>> data = new ArrayList<>();
                for (int i = 0; i < array_json.length(); i++) {
                    JSONObject json = array_json.getJSONObject(i);
                    // getString throws when a key is missing; for example, an entry without
                    // cu_status ends loadVar during the Awas pass, before any header is added.
                    if (json.getString(CU_STATUS).equals(LEVEL[l])) {
                        Map<String, Object> map = new HashMap<>();
                        // For example ga_nama_gapi "Merapi" and area "Jawa Tengah" give "G.
                        // Merapi, Jawa Tengah".
                        map.put("gunungapi_kab", "G. " + json.getString(GA_NAMA_GAPI) + ", " + json.getString(AREA));
                        map.put("last_update", json.getString(VAR_DATA_DATE));
                        data.add(map);
                    }
                }

                TextView tvLevel = new TextView(getActivity());
                // A level with no matches still gets a header, e.g. "Level IV (Awas) : 0
                // gunungapi".
                tvLevel.setText(LEVEL[l] + " : " + data.size() + " gunungapi");
                tvLevel.setTypeface(null, Typeface.BOLD);
                tvLevel.setTextColor(ContextCompat.getColor(getActivity(), LEVEL_COLOR[l]));
                tvLevel.setCompoundDrawablesWithIntrinsicBounds(LEVEL_ICON[l], 0, 0, 0);
                // Pixels from dp: at density 2.0, 8 dp gives 16 px; the int cast drops fractions.
                tvLevel.setCompoundDrawablePadding((int) (8 * dp));
                tvLevel.setGravity(Gravity.CENTER_VERTICAL);
                tvLevel.setPadding(0, (int) (16 * dp), 0, (int) (4 * dp));
                linContainer.addView(tvLevel);

                // The rows go straight into the scrolling container, so every level shows in full.
                TingkatAktivitasAdapter adapter = new TingkatAktivitasAdapter(getActivity(), data,
                        R.layout.row_tingkat_aktivitas, new String[]{"gunungapi_kab", "last_update"},
                        new int[]{R.id.tvGunungArea, R.id.tvLastUpdate});
                for (int i = 0; i < adapter.getCount(); i++) {
                    // No convertView is passed, so every row is a new view that stays in the
                    // container.
                    linContainer.addView(adapter.getView(i, null, linContainer));
                }
            }
        } catch (JSONException e) {
            // Only logged; headers and rows added for earlier levels stay on screen.
            e.printStackTrace();
        }
    }
}
