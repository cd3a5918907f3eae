/*
 * ViewPager2 adapter serving a list of RootFragment instances, appended in page order through
 * addFragment. createFragment returns the stored instance instead of building a new one.
 * addFragment calls no notify method, so pages should be added before the pager first reads
 * getItemCount.
 */
package pl.velleto.voicerecorder.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

import pl.velleto.voicerecorder.frags.RootFragment;

public class PagerAdapter extends FragmentStateAdapter
{
    private ArrayList<RootFragment> fragments = new ArrayList<>();

    public PagerAdapter(@NonNull Fragment fragment)
    {
        super(fragment);
    }

    public PagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle)
    {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getItemCount()
    {
        return fragments.size();
    }

    public void addFragment(RootFragment fragment)
    {
        fragments.add(fragment);
    }

    public String getFragmentName(int position)
    {
        // Reads the name from the page's fragment; an index outside the list throws
        // IndexOutOfBoundsException.
        return fragments.get(position).getFragmentName();
    }

    public RootFragment getFragmentByIndex(int idx)
    {
        return fragments.get(idx);
    }
}
