package com.obvavia.cornhole.fragments;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavia.cornhole.R;
import com.obvavia.cornhole.activities.TrackedFragmentActivity;
import com.obvavia.cornhole.adapters.DetailCursorAdapter;
import com.obvavia.cornhole.controllers.VoteController;
import com.obvavia.cornhole.holders.DetailViewHolder;
import com.obvavia.cornhole.types.DataOption;
import com.obvavia.cornhole.types.DataType;
import com.obvavia.cornhole.types.SettingFlag;
import com.obvavia.cornhole.util.AppSettings;
import com.obvavia.cornhole.util.ArrayUtils;
import com.obvavia.cornhole.util.ColorParser;
import com.obvavia.cornhole.util.DisplayUtil;
import com.obvavia.cornhole.util.StringUtils;

import java.util.Arrays;

/**
 * The detail page of one row: its name, description and links, and, where votes are on, a vote
 * button and then the row's total votes. The row is loaded by its id from its type's detail uri;
 * once it is in, the activity is told to take the page's state.
 */
public class QuestionFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private static final int ITEM_LOADER = 0;
	private static final int LINKS_LOADER = 1;

	/**
	 * The activity that shows the pages.
	 */
	public interface DetailListener {
		void onShareRequested(String choice);
		void refreshCurrentItem();
	}

	/**
	 * The loaded row.
	 */
	public static class Item {
		public long id;
		public boolean favorite;
		public Integer favoriteCount;
		public String notes;
		String name, description;
		Integer voteCount;
	}

	private VoteController.VoteChangeListener voteListener;
	private Item item;
	private boolean finalScore;
	private TextView nameView, descriptionView, scoreView;
	private Button voteButton;
	private DetailCursorAdapter linksAdapter;

	public static QuestionFragment newInstance(long id) {
		final QuestionFragment fragment = new QuestionFragment();
		final Bundle args = new Bundle();
		args.putLong("id", id);
		fragment.setArguments(args);
		return fragment;
	}

	public void setVoteListener(VoteController.VoteChangeListener listener) {
		voteListener = listener;
	}

	/**
	 * The data type and list number of the row: they choose its detail uri and its settings.
	 */
	public void setVoteParams(DataType type, int listNumber) {
		getArguments().putInt("type", type.getValue());
		getArguments().putInt("listNumber", listNumber);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.data_detail_fragment, container, false);
		nameView = (TextView) view.findViewById(R.id.detail_name);
		descriptionView = (TextView) view.findViewById(R.id.detail_description);
		scoreView = (TextView) view.findViewById(R.id.detail_score);
		voteButton = (Button) view.findViewById(R.id.detail_vote);
		voteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new VoteController(getActivity(), voteListener).vote(getType(), item.id);
			}
		});

		final int textColor = ColorParser.parseColor(((TrackedFragmentActivity) getActivity()).getSettings().getString("TextColor", "FF000000"));
		linksAdapter = new DetailCursorAdapter(getActivity(), null, textColor, getActivity().getClass().getSimpleName());
		final ListView links = (ListView) view.findViewById(R.id.detail_links);
		links.setAdapter(linksAdapter);
		links.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				DisplayUtil.openUrl(getActivity(), ((DetailViewHolder) row.getTag()).url);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(ITEM_LOADER, null, this);
		getLoaderManager().initLoader(LINKS_LOADER, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		final String packageName = getActivity().getPackageName();
		final long id = getArguments().getLong("id");
		final String uri;
		String[] projection = null;
		if (loaderId == LINKS_LOADER) {
			uri = String.format(getString(R.string.links_uri), packageName, id, getType());
			// For an event using item info, Links is joined with Items and Events, which share its names.
			projection = new String[] { "Links._id AS _id", "Links.Name AS Name", "Links.Url AS Url" };
		} else if (getType() == DataType.Event && AppSettings.isOptionEnabled(DataType.Event, getListNumber(), DataOption.UseItemInfo)) {
			uri = String.format(getString(R.string.event_w_item_info_uri), packageName, id);
			// The item's name and description come first, ahead of the event's own.
			projection = ArrayUtils.concat(getResources().getStringArray(R.array.events_w_item_info_projection), new String[] { "*" });
		} else {
			uri = String.format(getResources().getStringArray(R.array.detail_uris)[getType().getValue()], packageName, id, getListNumber());
		}
		return new CursorLoader(getActivity(), Uri.parse(uri), projection, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == LINKS_LOADER) {
			linksAdapter.swapCursor(data);
			return;
		}
		if (!data.moveToFirst()) {
			return;
		}
		// All columns are read: the user data columns are there when the type's settings join them.
		item = new Item();
		item.id = getArguments().getLong("id");
		item.name = text(data, "Name");
		item.description = text(data, "Description");
		final Integer favorite = number(data, "Favorite");
		item.favorite = favorite != null && favorite > 0;
		item.favoriteCount = number(data, "TotalFavorites");
		item.voteCount = number(data, "TotalVotes");
		item.notes = text(data, "Note");
		final Integer vote = number(data, "Vote");
		finalScore = finalScore || (vote != null && vote > 0);

		nameView.setText(item.name);
		descriptionView.setText(item.description);
		showVotes();
		((DetailListener) getActivity()).refreshCurrentItem();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (loader.getId() == LINKS_LOADER) {
			linksAdapter.swapCursor(null);
		}
	}

	public Item getItem() {
		return item;
	}

	/**
	 * Toggles the row's favorite, stores it and returns the new state. The activity asks with
	 * true.
	 */
	public boolean markFavorite(Boolean mark) {
		item.favorite = !item.favorite;
		final ContentValues values = new ContentValues();
		values.put("Favorite", item.favorite ? 1 : 0);
		VoteController.storeUserData(getActivity(), getType(), item.id, values);
		return item.favorite;
	}

	public void setNotes(String notes) {
		item.notes = notes;
	}

	/**
	 * Hands the row on by the chosen way: a status update or an e-mail. Without a choice, asks for
	 * one and hands it to the activity.
	 */
	public void share(String choice) {
		final String[] choices = getResources().getStringArray(R.array.share_choices);
		if (choice == null) {
			new AlertDialog.Builder(getActivity()).setItems(choices, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((DetailListener) getActivity()).onShareRequested(choices[which]);
				}
			}).show();
		} else if (choice.equals(choices[0])) {
			final Intent intent = new Intent();
			intent.setClassName(getActivity().getPackageName(), getActivity().getPackageName() + ".activities.SocialShareActivity");
			intent.putExtra("com.seedlabs.message", item.name);
			startActivity(intent);
		} else {
			final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_SUBJECT, item.name);
			intent.putExtra(Intent.EXTRA_TEXT, item.description);
			startActivity(Intent.createChooser(intent, "Email using..."));
		}
	}

	/**
	 * Shows the row's total votes in place of the vote button.
	 */
	public void showFinalScore() {
		finalScore = true;
		showVotes();
	}

	private void showVotes() {
		// Before the row is in, the load shows the votes.
		if (item == null) {
			return;
		}
		final boolean votesEnabled = AppSettings.isSettingEnabled(getType(), getListNumber(), SettingFlag.VotesEnabled);
		voteButton.setVisibility(votesEnabled && !finalScore ? View.VISIBLE : View.GONE);
		scoreView.setVisibility(finalScore ? View.VISIBLE : View.GONE);
		scoreView.setText(getString(R.string.detail_total_votes, StringUtils.formatNumber(item.voteCount)));
	}

	private DataType getType() {
		return DataType.fromValue(getArguments().getInt("type"));
	}

	private int getListNumber() {
		return getArguments().getInt("listNumber");
	}

	/**
	 * The first column of the name: the row's own table comes first in the joined tables, whose
	 * columns may repeat its names.
	 */
	private static int column(Cursor cursor, String name) {
		return Arrays.asList(cursor.getColumnNames()).indexOf(name);
	}

	private static String text(Cursor cursor, String name) {
		final int index = column(cursor, name);
		return index == -1 ? null : cursor.getString(index);
	}

	private static Integer number(Cursor cursor, String name) {
		final int index = column(cursor, name);
		return index == -1 || cursor.isNull(index) ? null : cursor.getInt(index);
	}
}
