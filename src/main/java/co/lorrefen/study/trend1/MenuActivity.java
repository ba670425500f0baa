/*
 * Gives subclasses a shared shell. onCreate inflates the drawer layout with its toolbar and side
 * menu; a subclass then calls setFrameView to put its own layout in the frame, and may call
 * showBackButton to swap the menu icon for an up arrow. Taps in the menu go to openMenu, which
 * either starts an activity by class name or handles the share and group entries itself. Both
 * helpers use views or the toggle created in onCreate, so they work only after super.onCreate has
 * run.
 */
package co.lorrefen.study.trend1;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import co.lorrefen.study.trend1.util.ObjectUtil;

/**
 * Base of the app's screens: a toolbar, a side menu from MenuEntry.getMenus(), and a frame that
 * setFrameView fills with the screen's own layout.
 */
public class MenuActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate; showToast and openMenu use it, so neither works before then.
     */
    protected Context context;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called. This
        // home button is what the toggle, or the back handling below, later reacts to.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerLayout = findViewById(R.id.drawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        // Registering the toggle as a listener lets it animate its icon as the drawer opens and
        // closes.
        drawerLayout.addDrawerListener(drawerToggle);

        final MenuEntry[] menus = MenuEntry.getMenus();
        ListView menuListView = findViewById(R.id.menuListView);
        menuListView.setAdapter(new ArrayAdapter<MenuEntry>(this, R.layout.item_menu, menus) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused as the list scrolls, so each call rebinds the icon and title
                // from the entry at this position.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_menu, parent, false);
                }
                ImageView menuIconImageView = convertView.findViewById(R.id.menuIconImageView);
                TextView menuTitleTextView = convertView.findViewById(R.id.menuTitleTextView);
                menuIconImageView.setImageResource(menus[position].getIcon());
                menuTitleTextView.setText(menus[position].getTitle());
                return convertView;
            }
        });
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMenu(menus[position]);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after creation makes the icon match a drawer state restored from a saved
        // instance.
        drawerToggle.syncState();
    }

    private void openMenu(MenuEntry menu) {
        // A class path that notNull accepts takes precedence. Only entries without one fall
        // through to the identity checks against kShare and kTelegram, and any other such entry
        // does nothing.
        if (ObjectUtil.notNull(menu.getClassPath())) {
            Intent intent = new Intent();
            // Starts a new instance each time, with no intent flags, even when the chosen screen
            // is already open.
            intent.setClassName(context, menu.getClassPath());
            startActivity(intent);
        } else if (menu == MenuEntry.kShare) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Study with " + getApplicationInfo().loadLabel(getPackageManager())
                    + ": https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(shareIntent, menu.getTitle()));
        } else if (menu == MenuEntry.kTelegram) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/portalexample")));
        }
    }

    /**
     * Inflates the screen's layout into the frame under the toolbar.
     */
    protected void setFrameView(int layoutResId) {
        FrameLayout frameLayout = findViewById(R.id.frameLayout);
        getLayoutInflater().inflate(layoutResId, frameLayout, true);
    }

    /**
     * Replaces the menu button with an up arrow that goes back.
     */
    protected void showBackButton() {
        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles home only while it shows the menu button.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Reached when the toggle declines home, which after showBackButton happens on every
            // tap.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
