/*
 * Debug screen for the mini-app engine. It opens a typed URI inside this app, toggles DebugGuard,
 * and lists engines from EngineRegistry in two groups. GroupListAdapter shows one row per
 * EngineGroup, and each row nests an EngineListAdapter for that group's engines. The models list
 * is shared by reference with the adapter, so the keep-alive group's destroy button can rebuild
 * the groups in place and call notifyDataSetChanged.
 */
package com.meituan.mmp.lib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.mmp.lib.debug.SelfAdaptiveHeightListView;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.EngineRegistry;
import com.meituan.mmp.lib.executor.ExecutorTask;
import com.meituan.mmp.lib.executor.TaskExecutor;
import com.meituan.mmp.lib.hera.R;
import com.meituan.mmp.lib.utils.DebugGuard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MMPDebugActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hera_debugview_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final EditText pathInput = (EditText) findViewById(R.id.mini_app_path_txt);
        Button enterButton = (Button) findViewById(R.id.enter_button);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The typed text becomes the intent data, and the package limits resolution to
                    // this app; a failure such as no matching activity is only printed.
                    String data = pathInput.getText().toString();
                    Uri uri = Uri.parse(data);
                    Intent intent = new Intent()
                            .setData(uri)
                            .setPackage(getPackageName());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        CheckBox checkBox = (CheckBox) findViewById(R.id.cb_guard);
        // The checked state is set before the listener is attached, so this first sync does not
        // call setEnabled.
        checkBox.setChecked(DebugGuard.isEnabled());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DebugGuard.setEnabled(isChecked);
            }
        });
        ListView engineListView = (ListView) findViewById(R.id.list_view);
        final List<EngineGroup> models = new ArrayList<>();
        final GroupListAdapter adapter = new GroupListAdapter();

        // The active group gets no click listener, so its row hides the destroy button.
        final EngineGroup activeGroup = new EngineGroup("活着的引擎(不包含reload状态的引擎)", getActiveEngines(), null);
        final EngineGroup keepAliveGroup = new EngineGroup("保活状态中的引擎", getKeepAliveEngines(), null);
        keepAliveGroup.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Destroys the engines in the registry first, then refreshes on the main thread,
                // where the adapter's views must be touched.
                EngineRegistry.destroyKeepAliveEngines();
                TaskExecutor.postToMainThread(new ExecutorTask() {
                    @Override
                    public void run() {
                        // Both groups are removed and re-added keep-alive first, matching the
                        // initial order, each with a freshly queried engine list.
                        models.remove(activeGroup);
                        models.remove(keepAliveGroup);

                        activeGroup.engines = getActiveEngines();
                        keepAliveGroup.engines = getKeepAliveEngines();

                        models.add(keepAliveGroup);
                        models.add(activeGroup);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        models.add(keepAliveGroup);
        models.add(activeGroup);
        // The adapter stores this reference, not a copy, which is why it sees the refresh above.
        adapter.setGroups(models);
        engineListView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the registry map's values, in its entry iteration order, into a new list, so the
     * display changes only on a refresh.
     */
    private List<AppEngine> getKeepAliveEngines() {
        final List<AppEngine> engines = new ArrayList<>();
        for (Map.Entry<String, AppEngine> entry : EngineRegistry.getKeepAliveEngines().entrySet()) {
            engines.add(entry.getValue());
        }
        return engines;
    }

    public List<AppEngine> getActiveEngines() {
        List<AppEngine> appEngines = new ArrayList<>();
        // Returns a new list on each call, so a group's engines stay fixed until they are
        // replaced.
        appEngines.addAll(EngineRegistry.getActiveEngines().values());
        return appEngines;
    }

    /**
     * A null field hides the matching part of a row: the title, the destroy button or the engine
     * sub-list.
     */
    class EngineGroup {
        String title;
        View.OnClickListener clickListener;
        List<AppEngine> engines;

        EngineGroup(String title, List<AppEngine> engines, View.OnClickListener clickListener) {
            this.title = title;
            this.clickListener = clickListener;
            this.engines = engines;
        }
    }

    class GroupListAdapter extends BaseAdapter {

        private List<EngineGroup> groups;

        public void setGroups(List<EngineGroup> groups) {
            this.groups = groups;
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            // Item and id lookups return placeholders; only getCount and getView supply the rows.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so every bind below sets visibility both ways
            // to clear the previous group's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext())
                        .inflate(R.layout.hera_debugview_listview_item, null);
            }
            EngineGroup model = groups.get(position);
            if (model != null) {
                bindName((TextView) convertView.findViewById(R.id.item_name_view), model.title);
                bindButton((Button) convertView.findViewById(R.id.destroy_button), model.clickListener);
                bindEngines((SelfAdaptiveHeightListView) convertView.findViewById(R.id.sub_list_view), model.engines);
            }
            // Applied on every bind, including a recycled row or a null group.
            convertView.setBackgroundResource(R.drawable.hera_button_selector);
            return convertView;
        }

        private void bindName(final TextView nameView, final String title) {
            if (title != null) {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(title);
            } else {
                nameView.setVisibility(View.GONE);
            }
        }

        private void bindButton(final Button button, final View.OnClickListener listener) {
            if (listener != null) {
                button.setVisibility(View.VISIBLE);
                // The wrapper passes the button itself as the clicked view, and rebinding replaces
                // the listener left by any earlier group.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(button);
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }
        }

        private void bindEngines(SelfAdaptiveHeightListView listView, List<AppEngine> engines) {
            if (engines != null ) {
                listView.setVisibility(View.VISIBLE);
                // A new sub-adapter is built on every bind, so a refresh that brings new lists
                // shows them.
                listView.setAdapter(new EngineListAdapter(engines));
            } else {
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lists one group's engines, one row per engine, showing its app id and its toString text.
     */
    class EngineListAdapter extends BaseAdapter {

        private List<AppEngine> engines;

        EngineListAdapter(List<AppEngine> engines) {
            this.engines = engines;
        }

        @Override
        public int getCount() {
            return engines.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext())
                        .inflate(R.layout.hera_debugview_listview_subitem, null);
            }
            TextView tvEngineId = (TextView) convertView.findViewById(R.id.id_text_view);
            TextView tvEngineDesc = (TextView) convertView.findViewById(R.id.engine_text_view);
            Button btnDestroy = (Button) convertView.findViewById(R.id.sub_item_destroy_button);
            final AppEngine engine = engines.get(position);
            // A null entry hides its row; a recycled row hidden this way is shown again when it is
            // bound to a real engine.
            if (engine != null) {
                convertView.setVisibility(View.VISIBLE);
                tvEngineId.setText(engine.getAppId());
                tvEngineDesc.setText(engine.toString());
            } else {
                convertView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

}
