package com.sankuai.meituan.switchtestenv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.sankuai.meituan.switchtestenv.EnvSwitchManager.EnvGroup;
import com.sankuai.meituan.switchtestenv.EnvSwitchManager.ModuleEnvItem;

import java.util.List;

/**
 * The test-environment picker: the environments from the server (groups open on a tap); tapping one switches to it
 * and lists its modules, which the search box filters and whose effective URL a tap edits. The switch on top turns
 * the forwarding off (rules cleared) or on again. Started with extra "envId" it switches to that environment at once.
 */
public class DevOnekeySwitchTestEnvActivity extends Activity {
    public static final String EXTRA_ENV_ID = "envId";

    private final EnvAdapter adapter = new EnvAdapter();
    private EditText search;
    /** The modules shown; null while the environments are. */
    private List<ModuleEnvItem> modules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(EnvSwitchResources.layout.devmode_testenvurl);
        EnvSwitchManager.init(this);
        int envId = getIntent().getIntExtra(EXTRA_ENV_ID, -1);
        if (envId >= 0) {
            DevOnekeySwitchTestEnvRetrofit.fetchEnv(envId, EnvSwitchManager.urlCallback);
        }
        Switch envSwitch = (Switch) findViewById(EnvSwitchResources.id.envswitch);
        envSwitch.setChecked(EnvSwitchManager.getSavedEnvId() >= 0);
        envSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    EnvSwitchManager.applySelectedEnv(true);
                } else {
                    EnvSwitchManager.resetEnv();
                }
            }
        });
        search = (EditText) findViewById(EnvSwitchResources.id.editurl);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.notifyDataSetChanged();
            }
        });
        ListView list = (ListView) findViewById(EnvSwitchResources.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (modules == null) {
                    pick(EnvSwitchManager.getEnvAt(position));
                } else {
                    editUrl((ModuleEnvItem) adapter.getItem(position));
                }
            }
        });
        EnvSwitchManager.fetchEnvsIfEmpty(new EnvSwitchManager.FinishCallback() {
            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void pick(final EnvGroup env) {
        if (env == null) {
            return;
        }
        if (!env.children.isEmpty()) {
            env.hasChildren = !env.hasChildren;
            adapter.notifyDataSetChanged();
            return;
        }
        EnvSwitchManager.currentEnv = env;
        EnvSwitchManager.switchEnv(env.id, new EnvSwitchManager.ReadyCallback() {
            @Override
            public void onReady() {
                EnvSwitchManager.applyCurrentRules();
                showModules(EnvSwitchManager.currentEnvItems != null ? EnvSwitchManager.currentEnvItems : env.moduleItems);
            }
        }, false);
    }

    private void showModules(List<ModuleEnvItem> items) {
        modules = items;
        adapter.notifyDataSetChanged();
    }

    /** A new effective URL for the module; the rules are saved again with it. */
    private void editUrl(final ModuleEnvItem item) {
        final EditText url = (EditText) getLayoutInflater().inflate(EnvSwitchResources.layout.dev_onekeyswitch_edit_url_layout, null);
        url.setText(item.effectUrl);
        new AlertDialog.Builder(this).setTitle(item.moduleName).setView(url)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = url.getText().toString().trim();
                        if (!text.startsWith("http://") && !text.startsWith("https://")) {
                            EnvSwitchManager.showToast(EnvSwitchResources.string.dev_switch_test_env_url_fail, text);
                            return;
                        }
                        item.effectUrl = text;
                        EnvSwitchManager.applyCurrentRules();
                        adapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(EnvSwitchResources.menu.devmode_testenv_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != EnvSwitchResources.id.refresh) {
            return super.onOptionsItemSelected(item);
        }
        modules = null;
        EnvSwitchManager.fetchEnvs(new EnvSwitchManager.FinishCallback() {
            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        if (modules != null) {
            showModules(null);
        } else {
            super.onBackPressed();
        }
    }

    private final class EnvAdapter extends BaseAdapter {
        private List<ModuleEnvItem> shownModules() {
            List<ModuleEnvItem> shown = EnvSearchFilter.filterEnvs(search.getText(), modules);
            return shown == null ? java.util.Collections.<ModuleEnvItem>emptyList() : shown;
        }

        @Override
        public int getCount() {
            return modules == null ? EnvSwitchManager.countEnvs() : shownModules().size();
        }

        @Override
        public Object getItem(int position) {
            return modules == null ? EnvSwitchManager.getEnvAt(position) : shownModules().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return modules == null ? 0 : 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (modules == null) {
                if (view == null) {
                    view = getLayoutInflater().inflate(EnvSwitchResources.layout.listitem_devmode_testenv, parent, false);
                }
                EnvGroup env = (EnvGroup) getItem(position);
                ((TextView) view.findViewById(EnvSwitchResources.id.name)).setText(env.name);
                return view;
            }
            if (view == null) {
                view = getLayoutInflater().inflate(EnvSwitchResources.layout.listitem_devmode_testenvurl, parent, false);
            }
            ModuleEnvItem item = (ModuleEnvItem) getItem(position);
            ((TextView) view.findViewById(EnvSwitchResources.id.modulename)).setText(item.moduleName);
            bind(view, EnvSwitchResources.id.env_http_layout, EnvSwitchResources.id.env_http_name, EnvSwitchResources.id.env_http_url, item.envName, item.envHttpUrl);
            bind(view, EnvSwitchResources.id.env_https_layout, EnvSwitchResources.id.env_https_name, EnvSwitchResources.id.env_https_url, item.envName, item.envHttpsUrl);
            bind(view, EnvSwitchResources.id.prod_http_layout, EnvSwitchResources.id.prod_http_name, EnvSwitchResources.id.prod_http_url, item.prodName, item.prodHttpUrl);
            bind(view, EnvSwitchResources.id.prod_https_layout, EnvSwitchResources.id.prod_https_name, EnvSwitchResources.id.prod_https_url, item.prodName, item.prodHttpsUrl);
            return view;
        }

        /** A URL row is shown only when the module has that URL. */
        private void bind(View row, int layoutId, int nameId, int urlId, String name, String url) {
            row.findViewById(layoutId).setVisibility(url == null || url.isEmpty() ? View.GONE : View.VISIBLE);
            ((TextView) row.findViewById(nameId)).setText(name);
            ((TextView) row.findViewById(urlId)).setText(url);
        }
    }
}
