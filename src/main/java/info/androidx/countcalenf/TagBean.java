package info.androidx.countcalenf;

/**
 * タグ用クラス
 *
 */
public class TagBean {

	private boolean calen; 
    
	private boolean todocalen;
	
	/**
	 * Both flags start false. ini() restores that state.
	 */
	public TagBean() {
		ini();
	}
	
	/**
	 * 初期化
	 */
	public void ini() {
		calen = false;
		todocalen = false;
	}
	
	  /**
	 * calenを取得
	 *
	 * @return calen
	 */
	public boolean isCalen() {
		return calen;
	}
	
	 /**
	 * calenを設定
	 *
	 * @param calen セットする calen
	 */
	public void setCalen(boolean calen) {
		this.calen = calen;
	}

	  /**
	 * todocalenを取得
	 *
	 * @return todocalen
	 */
	public boolean isTodocalen() {
		return todocalen;
	}
	
	 /**
	 * todocalenを設定
	 *
	 * @param todocalen セットする todocalen
	 */
	public void setTodocalen(boolean todocalen) {
		this.todocalen = todocalen;
	}


}
