package Tools;

/**
 * One training record: its type (0 to 5) and its value.
 */
public class Record {
	private int type;
	private int valeur;

	public Record(int type, int valeur)
	{
		this.type = type;
		this.valeur = valeur;
	}

	public int getType()
	{
		return type;
	}

	public int getValeur()
	{
		return valeur;
	}
}
