/*
 * Exercises page helpers that need no database: the request validators of the smokersrisk and
 * grants pages, the chart embedder's choice of image type, UtilityBean's formatting of fiscal
 * year, names, page numbers, radio buttons and map ranges, and Misc's domain lookup. Each test
 * builds its object directly and checks return values, and for the embedder also the public fields
 * each call changes. The domain test passes a dynamic-proxy request, so no servlet container is
 * started.
 */
package gov.sollanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gov.sollanex.corda.ImageType;
import gov.sollanex.corda.NCIPopChartEmbedder;
import gov.sollanex.grants.MdsParameterValidator;
import gov.sollanex.grants.Range;
import gov.sollanex.grants.UtilityBean;
import gov.sollanex.smokersrisk.SmokersriskParameterValidator;
import gov.sollanex.util.Misc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/** The beans that pages call without the database. */
public class PageHelpersTest {

    @Test
    public void smokersriskValidatorChecksTypeAgeAndGender() {
        SmokersriskParameterValidator v = new SmokersriskParameterValidator();
        // The empty string is an accepted type, while null and a value with a space are refused.
        assertTrue(v.validateType("current"));
        assertTrue(v.validateType(""));
        assertFalse(v.validateType("ex smoker"));
        assertFalse(v.validateType(null));
        // Age must be a non-negative whole number, so both "-1" and "4.5" fail.
        assertTrue(v.validateAge("42"));
        assertFalse(v.validateAge("-1"));
        assertFalse(v.validateAge("4.5"));
        assertTrue(v.validateGender("F"));
        // Gender takes a single letter, so "F1" is refused.
        assertFalse(v.validateGender("F1"));
    }

    @Test
    public void mdsValidatorAppliesRequiredIntAndInclusiveLengthRules() {
        MdsParameterValidator v = new MdsParameterValidator();
        assertTrue(v.validateDivisionId("12"));
        assertFalse(v.validateDivisionId(""));
        assertFalse(v.validateDivisionId("12a"));
        // Eleven digits exceed the int maximum of 2147483647, so a value that is all digits still
        // fails the int check.
        assertFalse(v.validateDivisionId("99999999999"));
        // Lower case is accepted; three letters are too long.
        assertTrue(v.validateStateAbbreviation("md"));
        assertFalse(v.validateStateAbbreviation("MDX"));
        assertTrue(v.validateFullGrantNumber("R01CA"));
        // The 22-character number passes and the same number with one more digit (23 characters)
        // fails, so the length limit is inclusive at 22; the five-character "R01CA" shows that
        // partial numbers also pass.
        assertTrue(v.validateFullGrantNumber("1R01CA123456-01A1XYZW9"));
        assertFalse(v.validateFullGrantNumber("1R01CA123456-01A1XYZW90"));
        // An underscore falls outside the allowed characters.
        assertFalse(v.validateFullGrantNumber("1R01CA_123"));
        assertTrue(v.validateFromIntranet("Y"));
        assertFalse(v.validateFromIntranet("YN"));
        assertTrue(v.validateCountyFipsCode("24031"));
        // The county code is required, but the status code at the next line may be empty.
        assertFalse(v.validateCountyFipsCode(""));
        assertTrue(v.validateStatusCode(""));
    }

    @Test
    public void chartImageTypeChoosesFlashJpegTextOrStrictFallback() {
        NCIPopChartEmbedder embedder = new NCIPopChartEmbedder();
        // A new embedder starts on FLASH before any call.
        assertEquals("FLASH", embedder.imageType);
        ImageType jpeg = embedder.NCISetImageType("JPEG");
        assertEquals("JPEG", jpeg.getImageType());
        assertTrue(jpeg.getMessage().startsWith("To copy, save, or print graph"));
        // TEXTDESC gives an empty message and also becomes the embedder's imageType, leaving
        // fallback untouched.
        assertEquals("", embedder.NCISetImageType("TEXTDESC").getMessage());
        assertEquals("TEXTDESC", embedder.imageType);
        assertEquals(null, embedder.fallback);
        // An unknown type is answered with STRICT and recorded in fallback, while imageType keeps
        // its earlier TEXTDESC value.
        ImageType unknown = embedder.NCISetImageType("GIF");
        assertEquals("STRICT", unknown.getImageType());
        assertTrue(unknown.getMessage().startsWith("To print graph"));
        assertEquals("STRICT", embedder.fallback);
        assertEquals("TEXTDESC", embedder.imageType);
        // A null type takes the same STRICT path as an unknown one.
        assertEquals("STRICT", new NCIPopChartEmbedder().NCISetImageType(null).getImageType());
        assertEquals("FLASH", embedder.NCISetImageType("FLASH").getImageType());
    }

    @Test
    public void utilityBeanFormatsNamesPagesButtonsAndRanges() {
        UtilityBean u = new UtilityBean();
        Calendar now = Calendar.getInstance();
        // The fiscal year runs from October, so in October, November or December of a year the
        // expected value is the next year, otherwise the current one; Calendar months count from
        // zero, with OCTOBER as 9.
        int fy = now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) >= Calendar.OCTOBER ? 1 : 0);
        assertEquals(fy, u.getCurrentFY());

        // Single-letter first and middle names get a period, full names are kept as given, and
        // parts are joined with non-breaking spaces.
        assertEquals("Doe,&nbsp;J.&nbsp;Q.", u.formatName("Doe", "J", "Q"));
        assertEquals("Doe,&nbsp;Jane&nbsp;Quinn", u.formatName("Doe", "Jane", "Quinn"));
        assertEquals("Doe,&nbsp;Jane", u.formatName("Doe", "Jane", ""));
        // An empty last name or a null first name gives "N/A" instead of a partial name.
        assertEquals("N/A", u.formatName("", "Jane", null));
        assertEquals("N/A", u.formatName("Doe", null, null));

        assertEquals(4, u.getPageNum("4"));
        // A non-numeric, null or negative page falls back to page 1.
        assertEquals(1, u.getPageNum("four"));
        assertEquals(1, u.getPageNum(null));
        assertEquals(1, u.getPageNum("-3"));

        String buttons = u.writeImageFormatButtons("JPEG");
        assertTrue(buttons.contains("value=\"JPEG\" title=\"View JPEG Image\" onclick=\"SetChartType('JPEG')\" checked>"));
        // Splitting on "checked" yields one more piece than there are occurrences, so the count of
        // exactly one checked button is the length minus one.
        assertEquals(1, buttons.split("checked").length - 1);
        assertFalse(u.writeImageFormatButtons(null).contains("checked"));
        assertTrue(u.writeMapTypeButtons("ORGS").contains("value=\"ORGS\" title=\"Organizations\" onclick=\"SetChartType('ORGS')\" checked>"));

        // Only the "None" range drawn with zero bounds is pattern-filled; an ordinary range
        // carries no fill type.
        assertTrue(u.writeRange("None", "0.0", "0.0", "#bdbdbd").contains("FillType='Pattern'"));
        assertFalse(u.writeRange("Low", "0", "0", "#ffefef").contains("FillType"));
        assertTrue(u.writeCountryRange("None", "0.0", "0.0", "#bdbdbd").contains("AddToLegend='False'"));
        // Apart from "None", the country range writes exactly what the state range writes.
        assertEquals(u.writeRange("Low", "1", "5", "#ffefef"), u.writeCountryRange("Low", "1", "5", "#ffefef"));

        Range range = new Range();
        assertEquals(range.getNumberZeroColor(), range.getDollarZeroColor());
    }

    @Test
    public void domainIsTheLastTwoLabelsOfTheHost() throws Exception {
        // The proxy answers the three methods Misc is expected to ask for, and any other method
        // gets the path string.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpServletRequest.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        if (name.equals("getScheme"))
                            return "http";
                        if (name.equals("getServerName"))
                            return "WWW.Grants.Example.ORG";
                        if (name.equals("getServerPort"))
                            return 8080;
                        return "/maps/index.jsp";
                    }
                });
        // A mixed-case host of four labels comes back as its last two labels in lower case.
        assertEquals("example.org", Misc.getDomain(req));
    }
}
