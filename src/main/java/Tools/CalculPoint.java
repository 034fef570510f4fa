/*
 * Accumulates a score across explosion chains. For each group, the caller records its size with
 * setNombrePuyoExplosee, bumps the colour and combo counters, and then calls updateScore, which
 * adds that group's score to scoreTotal. reset clears every per-sequence counter but keeps
 * scoreTotal.
 */
package Tools;

public class CalculPoint {
	private int nbrOfPuyoOfThisChain;
	private int nbrOfPuyo;
	private int ChainPower;
	private int ColorBonus;
	private int GroupBonus;
	private int scoreTotal;
	private int scoreDeLaChaine;
	private int color;
	private int nbrDeCombo;
	public boolean aFaitQqch;
	
	public CalculPoint() {
		nbrOfPuyoOfThisChain = 0;
		nbrOfPuyo = 0;
		this.ChainPower = 0;
		this.ColorBonus = 0;
		this.GroupBonus = 0;
		this.scoreTotal = 0;
		this.setScoreDeLaChaine(0);
		this.color = 0;
		this.nbrDeCombo = 0;
	}
	
	/**
	 * Stores this group's size and also adds it to nbrOfPuyo, the running count since the last
	 * reset.
	 */
	public void setNombrePuyoExplosee(int tailleExplo)
	{
		nbrOfPuyoOfThisChain = tailleExplo;
		nbrOfPuyo += nbrOfPuyoOfThisChain;
	}
	
	public void setColorPlusPlus(){
		color++;
	}
	
	/**
	 * When all three bonuses are 0, the score is just 10 per puyo, so 4 puyos give 40. Otherwise
	 * nbrOfPuyo/4 (integer division) is added as well. For example, 5 puyos, 2 colours (bonus 3),
	 * group bonus 2, 1 combo (chain power 8) and nbrOfPuyo 5 give 5*10*(3+2+8+1) = 700.
	 */
	public void updateScore()
	{
		if (getColorBonus() == 0 && getGroupBonus() == 0 && getChainPower() == 0)
		{
			scoreDeLaChaine = nbrOfPuyoOfThisChain * 10;
		}
		else
			this.scoreDeLaChaine = nbrOfPuyoOfThisChain*10*(getColorBonus() + getGroupBonus() + getChainPower() + nbrOfPuyo/4) ;
		

		this.scoreTotal+=scoreDeLaChaine;
	}
	
	/**
	 * scoreTotal is deliberately not cleared here, so it keeps growing across successive
	 * sequences.
	 */
	public void reset(){
		this.ChainPower = 0;
		nbrOfPuyoOfThisChain =  0;
		nbrOfPuyo = 0;
		this.scoreDeLaChaine =  0;
		color = 0;
		this.ColorBonus = 0;
		this.GroupBonus = 0;
		nbrDeCombo = 0;
	}

	public int getNbrOfPuyoOfThisChain() {
		return nbrOfPuyoOfThisChain;
	}

	public void setNbrOfPuyoOfThisChain(int nbrOfPuyoOfThisChain) {
		this.nbrOfPuyoOfThisChain = nbrOfPuyoOfThisChain;
	}

	public int getNbrOfPuyo() {
		return nbrOfPuyo;
	}

	public void setNbrOfPuyo(int nbrOfPuyo) {
		this.nbrOfPuyo = nbrOfPuyo;
	}

	/**
	 * Recomputes ChainPower from the combo count on every call, as 8 per combo. This overwrites
	 * any value given to setChainPower.
	 */
	public int getChainPower() {
		this.ChainPower = nbrDeCombo*8;
		return ChainPower;
	}
	
	public int getNbrDeCombo(){
		return nbrDeCombo;
	}

	public void setChainPower(int chainPower) {
		ChainPower = chainPower;
	}

	/**
	 * Maps the colour count to 0, 3, 6, 12 or 24. A count of 0 or above 5 matches no branch and
	 * returns whatever value was last stored.
	 */
	public int getColorBonus() {
		if (color == 1)
			ColorBonus = 0;
		else if (color == 2)
			ColorBonus = 3;
		else if (color == 3)
			ColorBonus = 6;
		else if (color == 4)
			ColorBonus = 12;
		else if (color == 5)
			ColorBonus = 24;
		return ColorBonus;
	}

	public void setColorBonus(int colorBonus) {
		ColorBonus = colorBonus;
	}

	/**
	 * Group sizes from 4 to 10 map to 0, 2, 3, 4, 5, 6 or 7, and sizes of 11 and up map to 10.
	 * Sizes below 4 keep the last stored value.
	 */
	public int getGroupBonus() {
		if(nbrOfPuyoOfThisChain == 4)
			GroupBonus =  0;
		else if(nbrOfPuyoOfThisChain == 5)
			GroupBonus =  2;
		else if(nbrOfPuyoOfThisChain == 6)
			GroupBonus =  3;
		else if(nbrOfPuyoOfThisChain == 7)
			GroupBonus =  4;
		else if(nbrOfPuyoOfThisChain == 8)
			GroupBonus =  5;
		else if(nbrOfPuyoOfThisChain == 9)
			GroupBonus =  6;
		else if(nbrOfPuyoOfThisChain == 10)
			GroupBonus =  7;
		else if(nbrOfPuyoOfThisChain >= 11)
			GroupBonus =  10;
		return GroupBonus;
	}

	public void setGroupBonus(int groupBonus) {
		GroupBonus = groupBonus;
	}

	public int getScoreTotal() {
		return scoreTotal;
	}

	public void setScoreTotal(int scoreTotal) {
		this.scoreTotal = scoreTotal;
	}

	public int getScoreDeLaChaine() {
		return scoreDeLaChaine;
	}

	public void setScoreDeLaChaine(int scoreDeLaChaine) {
		this.scoreDeLaChaine = scoreDeLaChaine;
	}

	public void NbrDeComboPlusPlus() {
		nbrDeCombo++;
	}
	
}
