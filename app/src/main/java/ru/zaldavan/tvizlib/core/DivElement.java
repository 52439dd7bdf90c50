/*
 * Describes one positioned element of a page, such as text, an image or a video, parsed from JSON.
 * Its geometry is stored in the units of a default screen and scaled to a real screen size on each
 * getter call. The JSON constructor sets that default screen before parsing any coordinate,
 * because percent values are converted against it. getScaleSize and getScaledFontSize use the same
 * default to fit the layout and the action's font into a target size, and zIndexComparator orders
 * elements for stacking.
 */
package ru.zaldavan.tvizlib.core;

import android.graphics.Point;

import java.util.Comparator;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class DivElement
{
	public enum Types
	{
		Text, Back, Image, Div, Uncnown, Video
	}

	private String text;
	private Types type;
	private String img;
	private DivAction action = new DivAction(DivAction.ActionType.none, null);
	private double x;
	private double y;
	private double width;
	private double height;
	private String name;
	private String bgImg;
	private int zIndex = 0;
	/**
	 * Default screen that stored geometry is expressed in. The JSON constructor switches it to
	 * 800x800 when UtilsMethods.isTablet() is false.
	 */
	private int defScrWidth = 1280;
	private int defScrHeight = 720;
	
	public double getX(int scrWidth) {return translateCoordinates(scrWidth,x,defScrWidth);}

	public void setX(double x){this.x = x;}

	public double getY(int scrHeight) {return translateCoordinates(scrHeight,y,defScrHeight);}

	public void setY(double y){this.y = y;}

	public double getWidth(int scrWidth)	{return translateCoordinates(scrWidth,width,defScrWidth);}

	public void setWidth(double width) {this.width = width;}

	public double getHeight(int scrHeight) {return translateCoordinates(scrHeight,height,defScrHeight);}

	public void setHeight(double height){this.height = height;}

	public DivAction getAction()
	{
		return action;
	}

	public void setAction(DivAction action)
	{
		this.action = action;
	}

	public Types getType()
	{
		return type;
	}

	public void setType(Types type)
	{
		this.type = type;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getImg()
	{
		return img;
	}

	public void setImg(String img)
	{
		this.img = img;
	}

	public String getBgImg()
	{
		return bgImg;
	}

	public void setBgImg(String bg)
	{
		bgImg = bg;
	}
	/**
	 * Builds a full-screen Image element from a background image. It keeps the 1280x720 default,
	 * because it never checks for a tablet.
	 */
	public DivElement(String back)
	{
		x = 0;
		y = 0;	
		width = defScrWidth;
		height = defScrHeight;
		img = back;
		type = Types.Image;
	}
	
	/**
	 * Computes data / translateFrom * target size. For example, x 640 on a 1280-wide default
	 * becomes 960 on a 1920-wide screen.
	 */
	private double translateCoordinates(int inTamlateSize, double data, double translateFrom)
	{	
		double out = data;
		out *= 1d/translateFrom * inTamlateSize;
		return out;

	}
	public DivElement(JSONObject jDivElement)
	{
		if (!UtilsMethods.isTablet())
		{
			defScrWidth = 800;
			defScrHeight = 800;
		}
		
		setText(jDivElement.optString("text"));
		setImg(jDivElement.optString("image"));

		String tmpElement = jDivElement.optString("type");
		Types elementType = Types.Uncnown;
		if (tmpElement != null)
		{
			// valueOf is case-sensitive. A name not in Types falls back to Image when image is
			// non-empty, else Text when text is non-empty, else Uncnown.
			try
			{
				elementType = Types.valueOf(tmpElement);
			}
			catch (IllegalArgumentException e)
			{
				if (img != null && !img.equals(""))
				{
					elementType = Types.Image;
				}
				else if (text != null && !text.equals(""))
				{
					elementType = Types.Text;
				}
				else
				{
					elementType = Types.Uncnown;
				}
			}

			setType(elementType);
		}
		else
		{
			setType(Types.Uncnown);
		}
		
		// Without an "action" object the element keeps the none action made at field
		// initialisation, whose fontSize is 0.
		if (jDivElement.optJSONObject("action") != null)
		{
			setAction(new DivAction(jDivElement.optJSONObject("action")));
		}

		setBgImg(jDivElement.optString("back"));

		String tmpStrX = jDivElement.optString("x");
		String tmpStrY = jDivElement.optString("y");

		String tmpStrW = jDivElement.optString("w");
		String tmpStrH = jDivElement.optString("h");

        double xTmp = 0,yTmp = 0,widthTmp = 0,heightTmp = 0;

		// values are either percents of the default screen or carry a two-character unit suffix
		if (tmpStrX.contains("%"))
		{
			// In percent form, "50%" drops its last character and becomes 50 * 1280 / 100 = 640 on
			// the default width. A bare "%" parses as 0.
			tmpStrX = tmpStrX.length() - 1 > 0 ? tmpStrX.substring(0, tmpStrX.length() - 1) : "0";
			xTmp = Double.parseDouble(tmpStrX) * defScrWidth / 100;
		}
		else
		{
			// In unit form the last two characters are dropped, so "100px" gives 100. Strings of
			// two characters or fewer, including a missing key, give 0.
			tmpStrX = tmpStrX.length() - 2 > 0 ? tmpStrX.substring(0, tmpStrX.length() - 2) : "0";
			xTmp = Double.parseDouble(tmpStrX);
		}

		if (tmpStrY.contains("%"))
		{
			tmpStrY = tmpStrY.length() - 1 > 0 ? tmpStrY.substring(0, tmpStrY.length() - 1) : "0";
			yTmp = Double.parseDouble(tmpStrY) * defScrHeight / 100;
		}
		else
		{
			tmpStrY = tmpStrY.length() - 2 > 0 ? tmpStrY.substring(0, tmpStrY.length() - 2) : "0";
			yTmp = Double.parseDouble(tmpStrY);
		}

		setX(xTmp);
		setY(yTmp);

		if (tmpStrW.contains("%"))
		{
			tmpStrW = tmpStrW.length() - 1 > 0 ? tmpStrW.substring(0, tmpStrW.length() - 1) : "0";
			widthTmp = Double.parseDouble(tmpStrW) * defScrWidth / 100;
		}
		else
		{
			tmpStrW = tmpStrW.length() - 2 > 0 ? tmpStrW.substring(0, tmpStrW.length() - 2) : "0";
			widthTmp = Double.parseDouble(tmpStrW);
		}

		if (tmpStrH.contains("%"))
		{
			tmpStrH = tmpStrH.length() - 1 > 0 ? tmpStrH.substring(0, tmpStrH.length() - 1) : "0";
			heightTmp = Double.parseDouble(tmpStrH) * defScrHeight / 100;
		}
		else
		{
			tmpStrH = tmpStrH.length() - 2 > 0 ? tmpStrH.substring(0, tmpStrH.length() - 2) : "0";
			heightTmp = Double.parseDouble(tmpStrH);
		}
		setWidth(widthTmp);
		setHeight(heightTmp);

		// optInt returns 0 when "zindex" is absent, which matches the field's default.
		setzIndex(jDivElement.optInt("zindex"));
		setName(jDivElement.optString("name"));
	}

	public String getName()
	{
		return name;
	}

	public void setName(String id)
	{
		this.name = id;
	}

	public int getzIndex()
	{
		return zIndex;
	}

	public void setzIndex(Integer zIndex)
	{
		if (zIndex != null)
		{
			this.zIndex = zIndex;
		}
		else
		{
			this.zIndex = 0;
		}
	}

	public static volatile Comparator<DivElement> zIndexComparator = new Comparator<DivElement>()
	{

		@Override
		public int compare(DivElement lhs, DivElement rhs)
		{
			// Sorting with this puts lower zIndex values first.
			return Integer.signum(lhs.getzIndex() - rhs.getzIndex());
		}
	};
	
	/**
	 * Fits the default aspect ratio into the given box, truncating each height to an int. When the
	 * box is at least the default size, the width grows by one until it reaches either limit and
	 * then steps back one, so a 1920x1200 box gives 1919x1079. Otherwise the width shrinks until
	 * both sides fit, so a 640x480 box gives 640x360.
	 */
	public Point getScaleSize(int inWigth, int inHeight)
	{
		Point out;
		int outWidth = defScrWidth;
		int outHeight = defScrHeight;
		
		if (inWigth >= defScrWidth && inHeight >= defScrHeight)
		{
			double ratio = (double)outHeight/(double)outWidth;
			
			do
			{
				outWidth++;
				outHeight = (int)(outWidth * ratio);

			}
			while (outWidth < inWigth && outHeight < inHeight);

			outWidth--;
			outHeight = (int)(outWidth * ratio);
			out = new Point(outWidth,outHeight);
		}
		else
		{
			double ratio = (double)outHeight/(double)outWidth;
			while(outWidth > inWigth || outHeight > inHeight)
			{
				outWidth--;
				outHeight = (int)(outWidth * ratio);
			}
			out = new Point(outWidth,outHeight);
		}
	return out;
	}

	public int getScaledFontSize(int inWidth)
	{
		int outFontSize;
		// Scales the action's font size by target width over default width and truncates the
		// result. For example, 1920 / 1280 * 24 = 36.
		outFontSize =(int) ((float) inWidth / (float) defScrWidth * (float) getAction().fontSize);
		return outFontSize;
	}
	
}
