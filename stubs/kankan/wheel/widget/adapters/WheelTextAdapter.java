/*
 * Stand-in for the android-wheel widget's adapters (see WheelView): each item is the item layout
 * with its text view showing the item's text.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class WheelTextAdapter {

	private final Context context;
	private int itemResource;
	private int itemTextResource;

	protected WheelTextAdapter(Context context) {
		this.context = context;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * An index of -1 gives an empty item, the space past the end of a wheel that does not wrap.
	 */
	public View getItem(int index, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(itemResource, parent, false);
		TextView text = (TextView) view.findViewById(itemTextResource);
		text.setText(index < 0 ? "" : getItemText(index));
		return view;
	}
}
