/*
 * Builds one order-list fragment per tab title for a ViewPager2, each given its title and the
 * shared request. The constructor walks the fragments the activity's fragment manager already
 * holds and sets the listener on each order-list fragment among them. That wires up pages restored
 * from saved state, while createFragment wires up new ones.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.sytenix.oskit.fragment.TOrderListFragment;
import com.sytenix.oskit.listener.impl.TOnOrderListOperateListener;
import com.sytenix.oslib.model.bean.OnlineOrderRequestBean;

import java.util.List;

public class OrderTabPagerAdapter extends FragmentStateAdapter {

    private final List<String> tabTitles;
    private final OnlineOrderRequestBean request;
    private final TOnOrderListOperateListener listener;

    public OrderTabPagerAdapter(FragmentActivity activity, List<String> tabTitles, OnlineOrderRequestBean request, TOnOrderListOperateListener listener) {
        super(activity);
        this.tabTitles = tabTitles;
        this.request = request;
        this.listener = listener;
        for (Fragment restored : activity.getSupportFragmentManager().getFragments()) {
            if (restored instanceof TOrderListFragment) {
                ((TOrderListFragment) restored).setTOnOrderListOperateListener(listener);
            }
        }
    }

    @Override
    public Fragment createFragment(int position) {
        TOrderListFragment fragment = TOrderListFragment.newInstance(tabTitles.get(position), request);
        // The listener is set on the instance and not in arguments, so a fragment rebuilt from
        // saved state gets it again in the constructor.
        fragment.setTOnOrderListOperateListener(listener);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // The page count equals the title count, so positions handed to createFragment stay within
        // tabTitles.
        return tabTitles.size();
    }
}
