/*
 * Lists class sessions as an accordion: tapping a session title expands its details and collapses
 * every other session. Session data lives on share.getClassroom, which is created on first use and
 * fetched only when its request data is missing or not ready, with a loading cover shown
 * meanwhile. show builds dataItems once, with one type-0 row per ClassroomItem and a type-1
 * footer. Each call to show then installs a new layout manager and adapter scrolled to
 * expandPosition.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.Hospital.Register.Lib.common.CommonFunctionCallBackActivity;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;
import com.selbenix.Hospital.Register.Lib.common.data.ClassroomItem;
import com.selbenix.Hospital.Register.Lib.common.data.ClassroomShowItem;
import com.selbenix.Hospital.Register.Lib.common.subfunction.GetClassroom;
import com.selbenix.Hospital.Register.NewYaDon.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Classroom extends CommonFunctionCallBackActivity {
	/**
	 * Row to scroll to on the next show call; a title tap sets it and resets it to 0 right after.
	 */
	private int expandPosition;
	/**
	 * Built once in show and kept, so the expand flags survive the rebuild that each tap triggers.
	 */
	private List<ClassroomShowItem> dataItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classroom);
		expandPosition = 0;
		if (share.getClassroom == null)
			share.getClassroom = new GetClassroom();
		// Data already held and ready on share.getClassroom is shown at once without a new
		// request.
		if (share.getClassroom.getRequestData() != null && share.getClassroom.getRequestData().isReady())
			show();
		else {
			showCover(getString(R.string.data_loading_msg));
			share.getClassroom.getData(new GetClassroom.Callback() {
				@Override
				public void getClassroomDidFinish(boolean isSuccess) {
					if (isSuccess) {
						show();
						hideCover();
					} else
						CommonTool.showAlertMessage(context, "", "發生不明錯誤，可能是網路問題，請稍後在試。");
				}
			});
		}
		findViewById(R.id.phoneIB).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonTool.callThePhone(context, share.getMemo.getRequestData().getAppMemoItem().getBookingphone());
			}
		});
	}

	private void show() {
		// The null check preserves expand state, since rebuilding the list here would collapse
		// every row.
		if (dataItems == null) {
			List<ClassroomShowItem> showItems = new ArrayList<>();
			for (ClassroomItem item : share.getClassroom.getRequestData().getClassroomItems()) {
				ClassroomShowItem showItem = new ClassroomShowItem();
				showItem.setType(0);
				showItem.setClassroomItem(item);
				showItem.setExpand(false);
				showItems.add(showItem);
			}
			/* Add footer item */
			ClassroomShowItem item = new ClassroomShowItem();
			item.setType(1);
			showItems.add(item);
			dataItems = showItems;
		}
		/* Init view */
		RecyclerView recyclerView = findViewById(R.id.base);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		// The scroll is requested before the manager is attached, so the rebuilt list opens at the
		// tapped row.
		layoutManager.scrollToPosition(expandPosition);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(new BaseRecycleViewAdapter());
	}

	private class BaseRecycleViewAdapter
			extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			RecyclerView.ViewHolder viewHolder;

			switch (viewType) {
				case 0:
					View itemView = inflater.inflate(R.layout.activity_classroom_data_item, parent, false);
					viewHolder = new ViewHolderData(itemView);
					break;
				default:
					View footerView = inflater.inflate(R.layout.activity_classroom_footer_item, parent, false);
					viewHolder = new ViewHolderFooter(footerView);
			}

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ClassroomShowItem showItem = dataItems.get(position);
			switch (showItem.getType()) {
				case 0:
					ClassroomItem classroomItem = showItem.getClassroomItem();
					ViewHolderData viewHolderData = (ViewHolderData) holder;
					// Year, date and weekday name are joined with no separator.
					viewHolderData.titleTV.setText(String.format(Locale.TAIWAN, "%s%s%s", classroomItem.getYear(), classroomItem.getDate(), classroomItem.getWeekdayName()));
					viewHolderData.titleTV.setTag(showItem);
					viewHolderData.titleTV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ClassroomShowItem item = (ClassroomShowItem) view.getTag();
							// Example: tapping row 2 while row 0 is open closes row 0, opens row 2
							// and sets expandPosition to 2; tapping an open row closes it but
							// still scrolls to it.
							for (ClassroomShowItem i: dataItems) {
								if (i.equals(item)) {
									i.setExpand(!i.isExpand());
									expandPosition = dataItems.indexOf(i);
								} else
									i.setExpand(false);
							}
							show();
							// Reset after show so any later show call not caused by a tap opens at
							// the top.
							expandPosition = 0;
						}
					});
					/* Set info show string with color */
					String dateInfo = classroomItem.getShowInfo();
					// Only the first occurrence of each label is coloured, and labels absent from
					// the text are skipped.
					String[] prefixArray = {"主題 ", "講師 ", "日期 ", "時間 ", "地點 ", "報名 "};
					SpannableString span = new SpannableString(dateInfo);
					for (String prefix: prefixArray) {
						int start = dateInfo.indexOf(prefix);
						if (start < 0)
							continue;
						// The minus one leaves the trailing space uncoloured; for example, a
						// three-character label at index 0 colours characters 0 and 1.
						int end = start + prefix.length() - 1;
						ForegroundColorSpan fc;
						fc = new ForegroundColorSpan(Color.parseColor("#6EA0B2"));
						span.setSpan(fc, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					viewHolderData.infoTV.setText(span);
					viewHolderData.memoTV.setText(classroomItem.getMemo());
					// GONE removes the collapsed details from the layout so they take no space.
					if (showItem.isExpand()) {
						viewHolderData.infoGroup.setVisibility(View.VISIBLE);
					} else {
						viewHolderData.infoGroup.setVisibility(View.GONE);
					}
					break;
				case 1:
					ViewHolderFooter viewHolderFooter = (ViewHolderFooter) holder;
					// INVISIBLE hides the footer's phone icon but keeps its space.
					viewHolderFooter.phoneIV.setVisibility(View.INVISIBLE);
					break;
			}
		}

		@Override
		public int getItemCount() {
			return dataItems.size();
		}

		@Override
		public int getItemViewType(int position) {
			ClassroomShowItem item = dataItems.get(position);
			return item.getType();
		}

		private class ViewHolderData extends RecyclerView.ViewHolder {
			Group infoGroup;
			TextView titleTV;
			TextView infoTV;
			TextView memoTV;

			ViewHolderData(View itemView) {
				super(itemView);

				infoGroup = itemView.findViewById(R.id.infoGroup);
				titleTV = itemView.findViewById(R.id.titleTV);
				infoTV = itemView.findViewById(R.id.infoTV);
				memoTV = itemView.findViewById(R.id.memoTV);
			}
		}

		private class ViewHolderFooter extends RecyclerView.ViewHolder {
			ImageView phoneIV;

			ViewHolderFooter(View itemView) {
				super(itemView);

				phoneIV = itemView.findViewById(R.id.phoneIV);
			}
		}
	}
}
