/*
 * Binds payment records to rows of four text fields: transaction id, date, amount and status, each
 * set as the model returns it with no formatting. Rows are inflated once and then reused. Each
 * bind slides the row in from 500 px below or above, depending on whether its position is after or
 * before the last one bound. Items come straight from the caller's list, which must be refreshed
 * through notifyDataSetChanged after changes.
 */
package in.qualalio.training.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.qualalio.training.R;
import in.qualalio.training.activity.model.PaymentInfoModel;

import java.util.List;

public class PaymentInfoCustomListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<PaymentInfoModel> paymentInfoItems;
	/**
	 * Shared across binds and 0 at start, so the first rows all slide up from below.
	 */
	private int mLastPosition;

	public PaymentInfoCustomListAdapter(Activity activity,
			List<PaymentInfoModel> paymentInfoItems) {
		System.out.println("ACTIVITY=>"+paymentInfoItems);
		this.activity = activity;
		this.paymentInfoItems = paymentInfoItems;
	}

	@Override
	public int getCount() {
		return paymentInfoItems.size();
	}

	@Override
	public Object getItem(int location) {
		return paymentInfoItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		System.out.println("AAAAAAA");
		// Created lazily on the first bind and reused afterwards.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_row_payment_info, null);

		TextView transactionId = (TextView) convertView.findViewById(R.id.pi_lr_transactionid);
		TextView paymentDate = (TextView) convertView.findViewById(R.id.pi_lr_payment_date);
		TextView amount = (TextView) convertView.findViewById(R.id.pi_lr_amount);
		TextView status = (TextView) convertView.findViewById(R.id.pi_lr_status);
		
		// getting payment_info data for the row
		final PaymentInfoModel m = paymentInfoItems.get(position);
		System.out.println("PAY_INFO => "+m);
		transactionId.setText(m.getTransactionId());
		paymentDate.setText(m.getPaymentDate());
		amount.setText(m.getPaymentAmount());
		status.setText(m.getPaymentStatus());
		

		// Animate ListView item
		convertView.setTranslationY(mLastPosition <= position ? 500f : -500f);

		// From position 6 back to 2, the row starts 500 px above; from 2 to 3 it starts below.
		// Either way it eases to 0 in 300 ms.
		convertView.animate().setInterpolator(new DecelerateInterpolator(1.f))
				.translationY(0).setDuration(300).setListener(null);

		mLastPosition = position;

		return convertView;
	}
}
