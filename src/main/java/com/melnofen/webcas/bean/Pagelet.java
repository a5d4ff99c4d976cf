/*
 * Renders one module on a JSP page by printing a header, including the bean's own index.jsp as the
 * body, then printing a footer. The template number picks the header and footer markup from
 * StyleManager. The properties vector is mirrored into an ordered name-to-value table, which every
 * property setter or adder rebuilds, and getHeaderFooter reads its flags (hasFrame, isMinMaxable,
 * isEditable, isRemovable, isDetachable) from that table. A separate parameter table is appended
 * to the body's include URL.
 */
package com.melnofen.webcas.bean;

import blackboard.platform.log.LogServiceFactory;
import blackboard.util.URLUTF8Encoder;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.StyleManager;
import com.melnofen.webcas.bean.defs.ModuleParameter;
import com.melnofen.webcas.util.Converter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.jsp.PageContext;

public class Pagelet extends BasicEntity {

  static final long serialVersionUID = 1L;
  private String description = "";   // one-liner description
  private String beanName = null;   // java bean name to generate output
  private String beanTitle = null; // java bean title to display on the top

  private Boolean status = Boolean.TRUE;

  /**
   * The value is handed to StyleManager to choose header and footer markup; 2 uses the admin tab
   * image as its default.
   */
  private Integer template = 1;	// template to use; 1--tabs; anything but 1 or 2--frames

  private String titleImage = null;	// image to be displayed for tabs template
  /**
   * Null until setProperties runs; addProperty and addProperties append to this vector directly,
   * so setProperties must have supplied one first.
   */
  private Vector<ModuleParameter> properties = null;  // string pairs to be passed to your java bean

  /**
   * Type of the module
   */
  private String type = null;

  /**
   * Lookup table derived from properties; it is replaced wholesale by updateProperties rather than
   * edited.
   */
  private OrderedHashtable<String, String> props_oht = new OrderedHashtable<String, String>();
  /**
   * Entries become name=value pairs on the body include URL, in the table's order.
   */
  private final OrderedHashtable<String, String> params = new OrderedHashtable<String, String>();

  public void setBeanName(final String n) {
    beanName = n;
  }

  public String getBeanName() {
    return beanName;
  }

  public void setTemplate(final Integer t) {
    template = t;
  }

  public Integer getTemplate() {
    return template;
  }

  public void setBeanTitle(final String n) {
    beanTitle = n;
  }

  public String getBeanTitle() {
    return beanTitle;
  }

  public void setType(final String n) {
    type = n;
  }

  public String getType() {
    return type;
  }

  public void setTitleImage(final String n) {
    titleImage = n;
  }

  public String getTitleImage() {
    return titleImage;
  }

  public void setDescription(final String n) {
    description = n;
  }

  public String getDescription() {
    return description;
  }

  public void setStatus(final Boolean s) {
    status = s;
  }

  public Boolean getStatus() {
    return status;
  }

  public Vector<ModuleParameter> getProperties() {
    return properties;
  }

  public void setProperties(final Vector<ModuleParameter> props) {
    properties = props;

    /* create properties oht */
    updateProperties();
  }

  public void addParameter(final String key, final String value) {
    params.add(key, value);
  }

  public void removeParameter(final String key) {
    params.remove(key);
  }

  public void addProperties(final Vector<ModuleParameter> props) {
    // The vector is extended in place, then the lookup table is rebuilt from the whole vector.
    properties.addAll(props);

    /* create properties oht */
    updateProperties();
  }

  public void addProperty(final ModuleParameter mp) {
    properties.addElement(mp);

    /* create properties oht */
    updateProperties();
  }

  /**
   * Wraps the pair in a new ModuleParameter and goes through addProperty so the lookup table is
   * refreshed.
   */
  public void addProperty(final String name, final String value) {
    final ModuleParameter mp = new ModuleParameter();
    mp.setName(name);
    mp.setValue(value);

    addProperty(mp);
  }

  /**
   * Builds "/webcas/beans/<name>/index.jsp?beanID=<id>" and appends each parameter; e.g. name
   * "news", id 7, parameter lang=en gives "/webcas/beans/news/index.jsp?beanID=7&lang=en". Only
   * values are URL-encoded, not keys.
   */
  private void serveBody(final PageContext pc) {
    // path of the bean's index.jsp, with the bean id
    String pageDir = "/webcas/beans/" + _name + "/index.jsp?beanID=" + this._id;
    /** append bean parameters to the url as name=value pairs */
    String myName, value;
    for (int i = 0; i < params.size(); i++) {
      myName = params.getKeyAt(i);
      value = params.getValueAt(i);
      // url-encode the value so special characters survive in the query string
      pageDir = pageDir + "&" + myName + "=" + URLUTF8Encoder.encode(value);
    }

    try {
      // include the bean's index.jsp
      pc.include(pageDir);
    } catch (final Exception e) {
      // Stays empty when the exception has no message, so the error page is included with "msg=".
      String msg = "";
      if (e.getMessage() != null) {
        msg = URLUTF8Encoder.encode(e.getMessage());
      }
      LogServiceFactory.getInstance().logError("", e);
      // A failure here is ignored so that serve still prints the footer.
      try {
        pc.include("/error/jsp_page_error.jsp?msg=" + msg);
      } catch (final Exception ee) {
      }
    }
  }

  /**
   * Relies on getHeaderFooter always returning two elements; each of its branches adds exactly
   * two. Only IOException from the page writer propagates, because body include failures are
   * handled inside serveBody.
   */
  public void serve(final PageContext pc) throws IOException {
    // get header and footer
    final Vector<String> templates = getHeaderFooter();

    // present header then body, then footer
    pc.getOut().println(templates.elementAt(0));

    serveBody(pc);

    pc.getOut().println(templates.elementAt(1));
  }

  public Vector<String> getHeaderFooter() {
    final Vector<String> result = new Vector<String>();

    String header = "";
    String footer = "";

    final String hasFrame = getProperty("hasFrame");
    // Only the exact string "true" turns framing on; null, "false", "TRUE" or "yes" all leave it
    // off.
    final boolean hf = (hasFrame == null || hasFrame.equals("false")) ? false : hasFrame.equals("true");
    String isMinMaxable;

    if (this.template.intValue() == 1) {	// tabs
      // The default path is stored into the field, so later calls and getTitleImage see it as set.
      if (titleImage == null) {
        titleImage = "/webcas/templates/images/tab_green.gif";
      }
      header = StyleManager.getBeanHeader(this.template);
      // Fills the {titleImage} token in the header markup with the image path.
      header = Converter.replace(header, titleImage, "{titleImage}");
      footer = StyleManager.getBeanFooter(this.template);
      result.addElement(header);
      result.addElement(footer);
    }
    else if (this.template.intValue() == 2) {
      if (titleImage == null) {
        titleImage = "/webcas/templates/images/tab_admin.gif";
      }
      header = StyleManager.getBeanHeader(this.template);
      header = Converter.replace(header, titleImage, "{titleImage}");
      footer = StyleManager.getBeanFooter(this.template);
      result.addElement(header);
      result.addElement(footer);
    }
    else 		// frames
    {
      // With framing off, header and footer stay empty strings and the body is printed bare.
      if (hf) {
        header = StyleManager.getBeanHeader(this.template);
        header = Converter.replace(header, beanTitle, "{title}");
        // header with controls if needed
        header = Converter.replace(header, _id.toString(), "{beanID}");

        isMinMaxable = getProperty("isMinMaxable");
        // Each control flag works alike: null or "false" in any case wraps the control's markup
        // between its two tokens in an HTML comment, hiding it; any other value, e.g. "yes",
        // blanks the tokens and shows it. Unlike hasFrame, "yes" here counts as on.
        if ((isMinMaxable == null) || (isMinMaxable.equalsIgnoreCase("false"))) {
          header = Converter.replace(header, "<!--", "{isMinMaxable1}");
          header = Converter.replace(header, "-->", "{isMinMaxable2}");
        }
        else {
          header = Converter.replace(header, "", "{isMinMaxable1}");
          header = Converter.replace(header, "", "{isMinMaxable2}");
        }

        final String isEditable = getProperty("isEditable");
        if ((isEditable == null) || (isEditable.equalsIgnoreCase("false"))) {
          header = Converter.replace(header, "<!--", "{isEditable1}");
          header = Converter.replace(header, "-->", "{isEditable2}");
        }
        else {
          header = Converter.replace(header, "", "{isEditable1}");
          header = Converter.replace(header, "", "{isEditable2}");
        }

        final String isRemovable = getProperty("isRemovable");
        if ((isRemovable == null) || (isRemovable.equalsIgnoreCase("false"))) {
          header = Converter.replace(header, "<!--", "{isRemovable1}");
          header = Converter.replace(header, "-->", "{isRemovable2}");
        }
        else {
          header = Converter.replace(header, "", "{isRemovable1}");
          header = Converter.replace(header, "", "{isRemovable2}");
        }

        final String isDetachable = getProperty("isDetachable");
        if ((isDetachable == null) || (isDetachable.equalsIgnoreCase("false"))) {
          header = Converter.replace(header, "<!--", "{isDetachable1}");
          header = Converter.replace(header, "-->", "{isDetachable2}");
        }
        else {
          header = Converter.replace(header, "", "{isDetachable1}");
          header = Converter.replace(header, "", "{isDetachable2}");
        }

        footer = StyleManager.getBeanFooter(this.template);
      }

      result.addElement(header);
      result.addElement(footer);
    }

    return result;
  }

  ////////////////////////////////////////////////////////////////
  //
  //   Private methods
  //
  ////////////////////////////////////////////////////////////////

  private void updateProperties() {
    // A fresh table is built so entries removed from the vector do not linger; a null vector
    // yields an empty table, making every flag read as off.
    props_oht = new OrderedHashtable<String, String>();
    ModuleParameter mp = null;

    for (int i = 0; ((properties != null) && (i < properties.size())); i++) {
      mp = properties.elementAt(i);
      props_oht.put(mp.getName(), mp.getValue());
    }
  }

  /**
   * Returns null for an unknown name, which every flag check above treats as off.
   */
  private String getProperty(final String name) {
    return props_oht.get(name);
  }
}
