/*
 * Plain mutable row model whose public fields the list code reads and writes directly, with no
 * getters or setters.
 */
package com.drabevan.sdkui.polling;

/**
 * One row of a poll list: the question (isTitle) or one of its choices with its result. itemId
 * is the question or choice id; isSelected and isAnimating are the row's state on screen.
 */
public class PollListItem
{
	public int itemId;
	public String itemText;
	public boolean isTitle;
	/**
	 * Both flags start false and change only through direct writes to the fields.
	 */
	public boolean isSelected = false;
	public boolean isAnimating = false;
	/**
	 * The result as the server formats it, for example "40%".
	 */
	public String votePercentageText;
	/**
	 * The share of the votes in percent, 0 to 100.
	 */
	public float votePercentageValue;

	public PollListItem(int item_id, String item_text, boolean is_title)
	{
		// A row made without results starts with the result text "0" and the value 0.
		this(item_id, item_text, is_title, "0", 0f);
	}

	public PollListItem(int item_id, String item_text, boolean is_title, String vote_percentage_text, float vote_percentage_value)
	{
		this.itemId = item_id;
		this.itemText = item_text;
		this.isTitle = is_title;
		this.votePercentageText = vote_percentage_text;
		this.votePercentageValue = vote_percentage_value;
	}
}
