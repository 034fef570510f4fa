/*
 * Error codes that follow a failure reply; each group is read in the context of its own request,
 * so equal values do not clash.
 */
package communication;

public class Erreurs {
	public static final int USER_UNKNOWN=0;
	public static final int ALREADY_CONNECTED=1;
	
	public static final int CREATE_ACCOUNT_PSEUDO_ALREADY_USE = 0;
	
	public static final int ADD_AMIS_PSEUDO_INEXISTANT = 0;
	public static final int ADD_AMIS_DEJA_FRIENDS = 1;
}
