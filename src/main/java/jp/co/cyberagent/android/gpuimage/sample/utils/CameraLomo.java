/*
 * Holds fixed color presets. Each preset pairs a 4x4 float matrix, written as four rows of four,
 * with a separate float offset. ffall gathers the matrices alone into one array. Nothing here
 * applies them. The fields are static final, but array elements can still be written, so changing
 * one alters that preset for every reader.
 */
package jp.co.cyberagent.android.gpuimage.sample.utils;

public class CameraLomo {
	/**
	 * The identity matrix; with its zero offset it leaves every channel unchanged.
	 */
	public final static float colormatrix_default[] =
		{ 1, 0, 0, 0,
		  0, 1, 0, 0,
		  0, 0, 1, 0,
		  0, 0, 0, 1 };
	public final static float colormatrix_default_offset = 00.0f;
	/**
	 * Mostly diagonal: the color rows weight their own channel 1.7, 1.7 and 1.6, with cross terms
	 * of at most 0.1.
	 */
	public final static float colormatrix_lomo[] =
		{1.70f, 0.10f, 0.10f, 0,
		  0.00f,    1.70f, 0.10f, 0,
		  0.00f,    0.10f, 1.60f, 0,
		  0,        0,        0, 1 };	
	public final static float colormatrix_lomo_offset = (float) -73.1;
	/*黑白*/
	public final static float colormatrix_heibai[] =
		{0.8f, 1.6f, 0.2f, 0,
		  0.8f, 1.6f, 0.2f, 0,
		  0.8f, 1.6f, 0.2f, 0,
		  0, 0, 0, 1};
	public final static float colormatrix_heibai_offset = (float) -163.9;
	
	/*复古*/
	public final static float colormatrix_huajiu[] =
	{0.2f, 0.5f, 0.1f, 0,
	  0.2f, 0.5f, 0.1f, 0,
	  0.2f, 0.5f, 0.1f, 0,
	  0, 0, 0, 1};
	public final static float colormatrix_huajiu_offset = (float) 40.8;
	
	/*哥特*/
	public final static float colormatrix_gete[] =
	{1.9f, -0.3f, -0.2f, 0,
	  -0.2f,    1.7f, -0.1f, 0,
	  -0.1f,   -0.6f, 2.0f, 0,
	  0, 0, 0, 1};
	public final static float colormatrix_gete_offset = (float) -87;
	
	/*瑞丽*/
	public final static float colormatrix_ruise[] =
	{4.8f, -1.0f, -0.1f, 0,
	  -0.5f, 4.4f, -0.1f, 0,
	  -0.5f, -1.0f, 5.2f, 0,
	  0, 0, 0, 1};
	public final static float colormatrix_ruise_offset = (float) -388.4;
	
	/*淡雅*/
	public final static float colormatrix_danya[] =
	{0.6f, 0.3f, 0.1f, 0,
	  0.2f, 0.7f, 0.1f, 0,
	  0.2f, 0.3f, 0.4f, 0,
	  0, 0, 0, 1};
	public final static float colormatrix_danya_offset = (float) 73.3;
	
	/*酒红*/
	public final static float colormatrix_jiuhong[] =
	{1.2f, 0.0f, 0.0f, 0,
	  0.0f, 0.9f, 0.0f, 0,
	  0.0f, 0.0f, 0.8f, 0,
	  0, 0, 0, 1};
	public final static float colormatrix_jiuhong_offset = (float) 0;

	/*清宁*/
	public final static float colormatrix_qingning[] =
	{0.9f, 0.0f, 0.0f, 0,
	  0.0f, 1.1f, 0.0f, 0,
	  0.0f, 0.0f, 0.9f, 0,
	  0, 0, 0, 1};
	public final static float colormatrix_qingning_offset = (float) 0;
	
	/*浪漫*/
	public final static float colormatrix_langman[] =
	{0.9f, 0.0f, 0.0f, 0,
	  0.0f, 0.9f, 0.0f, 0,
	  0.0f, 0.0f, 0.9f, 0,
	  0, 0, 0, 1};
	public final static float colormatrix_langman_offset = (float) 63.0;
	
	/*光晕*/
	public final static float colormatrix_guangyun[] =
	{0.9f, 0.0f, 0.0f, 0,
	  0.0f, 0.9f, 0.0f, 0,
	  0.0f, 0.0f, 0.9f, 0,
	  0, 0, 0, 1};

	public final static float colormatrix_guangyun_offset = (float) 64.9;
	/*蓝调*/
	public final static float colormatrix_landiao[] =
	{2.1f, -1.4f, 0.6f, 0,
	  -0.3f, 2.0f, -0.3f, 0,
	  -1.1f, -0.2f, 2.6f, 0,
	  0, 0, 0, 1};
	public final static float colormatrix_landiao_offset = (float) -31;

	

	/*梦幻*/
	public final static float colormatrix_menghuan[] =
	{0.8f, 0.3f, 0.1f, 0,
	  0.1f, 0.9f, 0.0f, 0,
	  0.1f, 0.3f, 0.7f, 0,
	  0, 0, 0, 1};
	public final static float colormatrix_menghuan_offset = (float) 46.5;


	/*夜色*/
	public final static float colormatrix_yese[] =
	{1.0f, 0.0f, 0.0f, 0,
	  0.0f, 1.1f, 0.0f, 0,
	  0.0f, 0.0f, 1.0f, 0,
	  0, 0, 0, 1};
	public final static float colormatrix_yese_offset = (float) -66.6;
	/**
	 * Holds only the 14 matrices, in declaration order from default at 0 to yese at 13; offsets
	 * must be read from their own fields.
	 */
	public final static float[][] ffall = 
		{
		 colormatrix_default
		,colormatrix_lomo
		,colormatrix_heibai
		,colormatrix_huajiu
		,colormatrix_gete
		,colormatrix_ruise
		,colormatrix_danya
		,colormatrix_jiuhong
		,colormatrix_qingning
		,colormatrix_langman
		,colormatrix_guangyun
		,colormatrix_landiao
		,colormatrix_menghuan
		,colormatrix_yese
		};
	}
