/*
 * Holds one kind of meat with its doneness temperatures and food display fields, as a Serializable
 * value passed around whole. The block below shows the JSON shape the fields mirror: one
 * temperature per doneness level in both Fahrenheit and Celsius, a Temps list and a Type list of
 * doneness names. Fields are only stored and returned; nothing here converts between scales or
 * checks ranges.
 */
package com.dorvatro.bbq.pojo;

import java.io.Serializable;
import java.util.Arrays;

public class Meat implements Serializable {
	/*
	 * "Name": "Beef",
        "Well_Done_F": 160,
        "Medium_F": 140,
        "MediumRare_F": 130,
        "Rare_F": 120,
        "Well_Done_C": 70,
        "Medium_C": 60,
        "MediumRare_C": 55,
        "Rare_C": 50,
        "Temps": [
            104
        ],
        "Type": [
            "Well_Done",
            "Medium",
            "Medium_Rare",
            "Rare"
        ]
	 * */
	private static final long serialVersionUID = 1L;
	/**
	 * The capitalised field names differ from the setter parameters only by case, so those setters
	 * assign without this.
	 */
	private String Name;//种类-----名字
	/**
	 * Target temperatures per doneness in Fahrenheit; in the sample Beef these are 160, 140, 130
	 * and 120.
	 */
	private int Well_Done_F;
	private int Medium_F;
	private int MediumRare_F;
	private int Rare_F;
	/**
	 * The same levels in Celsius, set on their own, so nothing keeps them equal to the Fahrenheit
	 * values; the sample gives 70, 60, 55 and 50.
	 */
	private int Well_Done_C;
	private int Medium_C;
	private int MediumRare_C;
	private int Rare_C;
	private int temp;//温度值
	/**
	 * Doneness names, in the sample Well_Done, Medium, Medium_Rare and Rare, the same order as the
	 * four threshold pairs.
	 */
	private String[] type;//FOOD_STATE	
	/**
	 * A list of temperatures kept apart from the single temp value; the sample holds one entry,
	 * 104.
	 */
	private int[] temps;//温度
	private String  pos;//TIME_POS
	private String  foodName;//Food_Name
	private String  foodType;//Food_Type
	/**
	 * Kept as strings, unlike the int thresholds, so callers get them as text.
	 */
	private String  maxTemp;//Max_Temp
	private String  minTemp;//Min_Temp
	private String  BBQMinTemp;//阶段
	public String getBBQMinTemp() {
		return BBQMinTemp;
	}
	public void setBBQMinTemp(String bBQMinTemp) {
		BBQMinTemp = bBQMinTemp;
	}
	public String getPos() {
		return pos;
	}
	public void setPos(String pos) {
		this.pos = pos;
	}
	public String getFoodName() {
		return foodName;
	}
	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}
	public String getFoodType() {
		return foodType;
	}
	public void setFoodType(String foodType) {
		this.foodType = foodType;
	}
	public String getMaxTemp() {
		return maxTemp;
	}
	public void setMaxTemp(String maxTemp) {
		this.maxTemp = maxTemp;
	}
	public String getMinTemp() {
		return minTemp;
	}
	public void setMinTemp(String minTemp) {
		this.minTemp = minTemp;
	}
	public int[] getTemps() {
		return temps;
	}
	public void setTemps(int[] temps) {
		this.temps = temps;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getWell_Done_F() {
		return Well_Done_F;
	}
	public void setWell_Done_F(int well_Done_F) {
		Well_Done_F = well_Done_F;
	}
	public int getMedium_F() {
		return Medium_F;
	}
	public void setMedium_F(int medium_F) {
		Medium_F = medium_F;
	}
	public int getMediumRare_F() {
		return MediumRare_F;
	}
	public void setMediumRare_F(int mediumRare_F) {
		MediumRare_F = mediumRare_F;
	}
	public int getRare_F() {
		return Rare_F;
	}
	public void setRare_F(int rare_F) {
		Rare_F = rare_F;
	}
	public int getWell_Done_C() {
		return Well_Done_C;
	}
	public void setWell_Done_C(int well_Done_C) {
		Well_Done_C = well_Done_C;
	}
	public int getMedium_C() {
		return Medium_C;
	}
	public void setMedium_C(int medium_C) {
		Medium_C = medium_C;
	}
	public int getMediumRare_C() {
		return MediumRare_C;
	}
	public void setMediumRare_C(int mediumRare_C) {
		MediumRare_C = mediumRare_C;
	}
	public int getRare_C() {
		return Rare_C;
	}
	public void setRare_C(int rare_C) {
		Rare_C = rare_C;
	}
	public int getTemp() {
		return temp;
	}
	public void setTemp(int temp) {
		this.temp = temp;
	}
	public String[] getType() {
		return type;
	}
	public void setType(String[] type) {
		this.type = type;
	}
	/**
	 * BBQMinTemp is left out of this text.
	 */
	@Override
	public String toString() {
		return "Meat [Name=" + Name + ", Well_Done_F=" + Well_Done_F
				+ ", Medium_F=" + Medium_F + ", MediumRare_F=" + MediumRare_F
				+ ", Rare_F=" + Rare_F + ", Well_Done_C=" + Well_Done_C
				+ ", Medium_C=" + Medium_C + ", MediumRare_C=" + MediumRare_C
				+ ", Rare_C=" + Rare_C + ", temp=" + temp + ", type="
				+ Arrays.toString(type) + ", temps=" + Arrays.toString(temps)
				+ ", foodName=" + foodName + ", foodType=" + foodType
				+ ", maxTemp=" + maxTemp + ", minTemp=" + minTemp + ", pos="
				+ pos + "]";
	}
	
}
