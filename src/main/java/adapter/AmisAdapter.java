/*
 * Supplies the rows of an Android list of friends, each showing a state icon, the nickname and the
 * win, defeat and disconnect counts. getView inflates the customlistview layout only when no
 * recycled row is given, and keeps its three views in a ViewHolder stored as the row's tag. The
 * adapter works on the very list passed to its constructor, and addAll refills that list in place.
 */
package adapter;

import Tools.Amis;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberen.R;

import java.util.ArrayList;

public class AmisAdapter extends BaseAdapter implements DialogInterface.OnClickListener {

	// les différents états possibles
	public static final int ATTENTE_LOGIN = 0;
	/**
	 * In getView only CONNECTE selects the free icon; every other state value shows the playing
	 * icon.
	 */
	public static final int CONNECTE = 1;
	public static final int WAITING_GAME = 2;
	public static final int EN_JEU = 3;
	public static final int OCCUPE = 4;
	public static final int WATCHING = 5;
	public static final int ATTENTE_REVANCHE = 6;
	public static final int REVANCHE_ACCEPTE = 7;
	public static final int TRAINING = 8;

	private LayoutInflater lInflater;
	/**
	 * Assigned directly from the constructor argument, so clearing or refilling it here also
	 * changes the caller's list.
	 */
	private ArrayList<Amis> amis;

	public AmisAdapter(Context context, ArrayList<Amis> amis) {
		lInflater = LayoutInflater.from(context);
		this.amis = amis;
	}

	public int getCount() {
		return amis.size();
	}

	public Amis getItem(int position) {
		return amis.get(position);
	}

	public long getItemId(int pos) {
		// Ids are the positions themselves, so a given friend's id changes when the list order
		// changes.
		return pos;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		Amis ami = amis.get(position);
		
		// A recycled row already carries its ViewHolder, so the findViewById lookups run once per
		// inflated row, not on every scroll.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = lInflater.inflate(R.layout.customlistview, null);
			holder.etat = convertView
					.findViewById(R.id.etatImageView);
			holder.pseudo = convertView
					.findViewById(R.id.pseudoAmis);
			holder.victDefDec = convertView
					.findViewById(R.id.VictDefDec);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (ami.getEtat() == AmisAdapter.CONNECTE)
			holder.etat.setImageResource(R.drawable.isfree);
		else
			holder.etat.setImageResource(R.drawable.isplaying);
		holder.pseudo.setText(ami.getPseudo());
		// For 3 wins, 1 defeat and 0 disconnects the text reads "3V /1D /0Deco".
		holder.victDefDec.setText(ami.getVictoire() + "V /"
				+ ami.getDef() + "D /" + ami.getDec()
				+ "Deco");
		return convertView;
	}

	private class ViewHolder {
		ImageView etat;
		TextView pseudo;
		TextView victDefDec;
	}

	public void onClick(DialogInterface dialog, int which) {
	}

	public void addAll(ArrayList<Amis> mesAmis) {
		// Clearing first makes the list end up holding exactly the entries of mesAmis.
		amis.clear();
		amis.addAll(mesAmis);
	}
	
	public boolean isEmpty(){
		return amis.isEmpty();
	}

}
