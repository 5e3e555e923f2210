/*
 * Runs the decode flow as a two-page ViewPager2 with a tab strip, where DecodePagerAdapter
 * supplies page 0 for picking an image and page 1 for extracting the message. The page fragments
 * switch pages by casting their host to this class and calling openMessageTab or openImageTab.
 * onCreate attaches the TabLayoutMediator before setupTabIcons, because the tabs only exist once
 * the mediator has built them from the adapter.
 */
package hamza.app.steganography.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import hamza.app.steganography.R;
import hamza.app.steganography.adapter.DecodePagerAdapter;

public class DecodeActivity2 extends AppCompatActivity {
    TabLayout tabLayout;
    public ViewPager2 viewPager;

    private int[] tabIcons = {
            R.drawable.ic__add_a_photo_24,
            R.drawable.ic_add_text_24
    };

    private void setupTabIcons(){
        // Assumes at least two tabs exist; getTabAt returns null for a missing index, so a smaller
        // adapter count would crash here.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
    }

    public void openMessageTab(){
        viewPager.setCurrentItem(1);
    }

    public void openImageTab(){
        viewPager.setCurrentItem(0);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decode2);

        tabLayout = findViewById(R.id.tab_layout);

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new DecodePagerAdapter(this));

        // The strategy sets neither text nor icon, so tabs start blank and get their icons
        // afterwards in setupTabIcons.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

            }
        }).attach();

        setupTabIcons();
    }
}
