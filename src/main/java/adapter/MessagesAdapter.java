/*
 * Feeds the end-screen chat list from a list of strings and picks one of two row layouts for each
 * message by who wrote it. getItemViewType compares the start of each message with the local
 * pseudo, and getView inflates the matching layout only when no row is given to reuse.
 */
package adapter;

import Tools.RessourcesManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elberen.R;

import java.util.ArrayList;

/**
 * Shows the chat of the end screen. Messages are "pseudo: text": the player's own ones use
 * listviewmessages, the opponent's listviewmessagesgauche.
 */
public class MessagesAdapter extends BaseAdapter {
	private LayoutInflater lInflater;
	private ArrayList<String> messages;

	public MessagesAdapter(Context context, ArrayList<String> messages) {
		lInflater = LayoutInflater.from(context);
		this.messages = messages;
	}

	public int getCount() {
		return messages.size();
	}

	public String getItem(int position) {
		return messages.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types make the ListView hand back only a recycled row of the same type, so a
		// reused row keeps the right layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A message is the player's own only if it starts with the pseudo followed by ": ". With
		// pseudo alice, "alice: salut" gives 0, but "alicex: salut" gives 1.
		return messages.get(position).startsWith(RessourcesManager.getInstance().getPseudo() + ": ") ? 0 : 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = lInflater.inflate(getItemViewType(position) == 0 ? R.layout.listviewmessages
					: R.layout.listviewmessagesgauche, parent, false);
		}
		((TextView) convertView.findViewById(R.id.messages)).setText(messages.get(position));
		return convertView;
	}
}
