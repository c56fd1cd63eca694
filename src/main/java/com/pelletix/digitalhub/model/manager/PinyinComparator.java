/*
 * Orders treatment areas, products or plain strings by their names after Chinese characters are
 * turned into toneless lowercase pinyin. compare picks the name according to lhs's type, casts rhs
 * to the same type, converts both names through getPingYin and compares the results with
 * String.compareTo.
 */
package com.pelletix.digitalhub.model.manager;

import com.pelletix.digitalhub.model.bean.response.GetProductsResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetTreatAreaResponseBean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Object>
{
    @Override
    public int compare(Object lhs, Object rhs)
    {
        String first = null;
        String second = null;

        // rhs must be the same type as lhs; otherwise the cast throws ClassCastException.
        if (lhs instanceof GetTreatAreaResponseBean.TreatAreaItem)
        {
            first = ((GetTreatAreaResponseBean.TreatAreaItem) lhs).getTreatAreaName();
            second = ((GetTreatAreaResponseBean.TreatAreaItem) rhs).getTreatAreaName();
        }
        else if (lhs instanceof GetProductsResponseBean.ProductItem)
        {
            first = ((GetProductsResponseBean.ProductItem)lhs).getProductName();
            second = ((GetProductsResponseBean.ProductItem)rhs).getProductName();
        }
        else
        {
            first = (String)lhs;
            second = (String)rhs;
        }
        String az1 = getPingYin(first);
        String az2 = getPingYin(second);

        return az1.compareTo(az2);
    }
    //将字符串中的中文转化为拼音
    public String getPingYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Leading and trailing whitespace is ignored; a null name throws NullPointerException
        // here.
        char[] input = inputString.trim().toCharArray();
        String output = "";

        try {
            for (char curchar : input) {
                // Only characters from U+4E00 to U+9FA5 are converted, using their first pinyin
                // reading; for example "Ab张" becomes "abzhang".
                if (String.valueOf(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    output += temp[0];
                } else if (((int)curchar) >= 65 && ((int)curchar) <= 90) {
                    //大写英文字符,转小写
                    output += String.valueOf(curchar);
                    // Lowercases everything appended so far, not just this character.
                    output = output.toLowerCase();
                } else {
                    output += String.valueOf(curchar);
                }
            }
        } catch (Exception e) {
            // Any exception stops the conversion, and the text built up to that point is returned.
            System.out.println(e.toString());
        }
        return output;
    }

}
