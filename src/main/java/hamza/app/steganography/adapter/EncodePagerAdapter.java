/*
 * Supplies the two encode pages to ViewPager2: position 0 selects the image and position 1 embeds
 * the message. pageCount fixes the count at 2, so the pager only asks createFragment for 0 or 1,
 * and any other position throws.
 */
package hamza.app.steganography.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import hamza.app.steganography.fragment.EncodeFragment;
import hamza.app.steganography.fragment.SelectImageFragment2;

public class EncodePagerAdapter extends FragmentStateAdapter {

    int pageCount = 2;

    public EncodePagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A new fragment is returned on each call, and FragmentStateAdapter holds and restores it
        // from there.
        switch (position){
            case 0 :
                return new SelectImageFragment2();

            case 1 :
                return new EncodeFragment();
        }
        throw new RuntimeException("Invalid Tab Position");
    }
}
