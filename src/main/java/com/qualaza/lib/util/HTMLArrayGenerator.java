/*
 * Builds an HTML bar chart out of nested tables and writes it to a file. Titles, values, legends
 * and scaling options are set through the constructors and setters, then exportHTML renders one
 * image bar per column with a legend row beneath. The header and legend colour comes from a static
 * field that every instance shares.
 */
package com.qualaza.lib.util;

import java.io.File;
import java.io.IOException;

public class HTMLArrayGenerator
{
  /**
   * Shared by all instances and appended after "#" in the header and legend rows, so it should be
   * set before exportHTML; otherwise the markup contains "null".
   */
  public static String arrayColor;
  private String[] mArrayLegend;
  /**
   * -1 means no maximum is set. The alt text shows percentages only when this is above zero.
   */
  private int mArrayMaxValue = -1;
  private int mArraySize;
  private String mArraySubTitle;
  private String mArrayTitle;
  private int[] mArrayValue;
  private int mArrayWidth;
  private boolean mPercentage;
  
  public HTMLArrayGenerator(int arraySize)
  {
    // Bars default to 12 pixels wide.
    this(arraySize, 12);
  }
  
  public HTMLArrayGenerator(int arraySize, int arrayWidth)
  {
    this.mArraySize = arraySize;
    this.mArrayWidth = arrayWidth;
    this.mArrayValue = new int[arraySize];
    this.mArrayLegend = new String[arraySize];
    this.mArrayTitle = "";
    this.mArraySubTitle = "";
    this.mPercentage = false;
  }
  
  /**
   * When values is not null, it must hold at least arraySize entries. The single legend number
   * becomes the same label under every column.
   */
  public HTMLArrayGenerator(int arraySize, int arrayWidth, int arrayMaxValue, String title, String subTitle, int[] values, int legend)
  {
    this.mArraySize = arraySize;
    this.mArrayWidth = arrayWidth;
    this.mArrayValue = new int[arraySize];
    this.mArrayLegend = new String[arraySize];
    this.mArrayTitle = "";
    this.mArraySubTitle = "";
    this.mPercentage = false;
    setArrayMaxValue(arrayMaxValue);
    setArrayTitle(title);
    setArraySubTitle(subTitle);
    for (int i = 0; i < this.mArraySize; i++)
    {
      if (values != null) {
        setArrayValueAt(i, values[i]);
      }
      setArrayLegendAt(i, Integer.toString(legend));
    }
  }
  
  public static void setArrayColor(String color)
  {
    arrayColor = color;
  }
  
  public void exportHTML(File file)
    throws IOException
  {
    StringBuffer buffer = new StringBuffer();
    // Starting at 1 keeps the divisor used for bar heights above zero, even when every value is
    // zero or negative.
    int maxValue = 1;
    for (int k = 0; k < this.mArraySize; k++)
    {
      maxValue = Math.max(this.mArrayValue[k], maxValue);
    }
    if (this.mPercentage)
    {
      // This writes to the instance, so later exports and percentage labels keep using this
      // maximum.
      if (this.mArrayMaxValue <= 0) {
        this.mArrayMaxValue = maxValue;
      }
      maxValue = Math.max(maxValue, this.mArrayMaxValue);
    }
    buffer.append("<table border=1 cellpadding=1 cellspacing=2><tr bgcolor=#");
    buffer.append(arrayColor);
    buffer.append("><th>");
    buffer.append(this.mArrayTitle);
    buffer.append("<br><font size=-1>");
    buffer.append(this.mArraySubTitle);
    buffer.append("</font></th></tr>");
    if (this.mPercentage)
    {
      buffer.append("<tr><td><table cellspacing=1 cellpadding=0><tr valign=bottom bgcolor=B0B0B0><td align=right><font size=-1>100</font><br><img src=black.gif width=10 height=1><br><img src=black.gif height=");
      buffer.append(Integer.toString(199));
      buffer.append(" width=1></td>");
    }
    else
    {
      buffer.append("<tr><td><table cellspacing=1 cellpadding=0><tr valign=bottom bgcolor=#B0B0B0><td align=right><font size=-1>");
      buffer.append(Integer.toString(maxValue));
      buffer.append("</font><br><img src=black.gif width=10 height=1><br><img src=black.gif height=");
      buffer.append(Integer.toString(199));
      buffer.append(" width=1></td>");
    }
    for (int k = 0; k < this.mArraySize; k++)
    {
      // bar height scaled to 200 pixels for the highest value
      int height = this.mArrayValue[k] * 200 / maxValue;
      // The height is value*200/maxValue using integer division, so a value of 30 against a
      // maximum of 120 gives 50 pixels.
      buffer.append("<td><img src=blue.gif width=");
      buffer.append(this.mArrayWidth);
      buffer.append(" height=");
      buffer.append(Integer.toString(height));
      buffer.append(" alt=\"");
      // For value 1 and maximum 3, 1*100/3*10 is 333.33, which truncates to 333 and shows as
      // "33.3%". This branch also runs outside percentage mode whenever a maximum was set.
      if (this.mArrayMaxValue > 0)
      {
        buffer.append(Integer.toString(this.mArrayValue[k]));
        buffer.append(" - ");
        buffer.append(Float.toString((int)(this.mArrayValue[k] * 100.0F / this.mArrayMaxValue * 10.0D) / 10.0F));
        buffer.append("%");
      }
      else
      {
        buffer.append(Integer.toString(this.mArrayValue[k]));
      }
      buffer.append("\"></td>");
    }
    buffer.append("</tr><tr bgcolor=#");
    buffer.append(arrayColor);
    buffer.append("><td>&nbsp;</td>");
    for (int k = 0; k < this.mArraySize; k++)
    {
      buffer.append("<td><span class=\"gensmall\">");
      buffer.append(this.mArrayLegend[k]);
      buffer.append("</span></td>");
    }
    buffer.append("</tr></table></td></tr></table>\n");
    // The file is written with the platform default charset.
    FileHelper.writeString(buffer.toString(), file);
  }
  
  public void setArrayLegendAt(int index, String legend)
  {
    // Throws if index is outside 0 to arraySize-1, because the arrays are sized once in the
    // constructor.
    this.mArrayLegend[index] = legend;
  }
  
  public void setArrayMaxValue(int arrayMaxValue)
  {
    this.mArrayMaxValue = arrayMaxValue;
  }
  
  public void setArraySubTitle(String subTitle)
  {
    this.mArraySubTitle = subTitle;
  }
  
  public void setArrayTitle(String title)
  {
    this.mArrayTitle = title;
  }
  
  public void setArrayValueAt(int index, int value)
  {
    this.mArrayValue[index] = value;
  }
  
  public void setArrayValues(int[] values)
  {
    // values must have at least arraySize entries. Any extra entries are ignored.
    for (int i = 0; i < this.mArraySize; i++)
    {
      this.mArrayValue[i] = values[i];
    }
  }
  
  public void setArrayWidth(int arrayWidth)
  {
    this.mArrayWidth = arrayWidth;
  }
  
  public void setPercentage(boolean percentage)
  {
    this.mPercentage = percentage;
  }
}
