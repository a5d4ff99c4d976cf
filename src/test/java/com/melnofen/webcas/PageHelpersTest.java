/*
 * Drives the page helpers the way a host page does, using Spring mock servlet objects and the
 * middleware server, which is started once for the class. Pagelets write their template around an
 * included bean page, and fall back to an error page when that include fails. Bread crumbs build a
 * trail from the parent a page was reached from. The context bean needs a signed-in user. The
 * uploader routes file parts by field name into folders and drops oversized ones. The request
 * utilities parse numbers and map error codes to messages.
 */
package com.melnofen.webcas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blackboard.platform.context.ContextManager;
import blackboard.platform.context.ContextManagerFactory;
import blackboard.platform.db.JdbcServiceFactory;

import com.melnofen.webcas.bean.Pagelet;
import com.melnofen.webcas.bean.defs.ModuleParameter;
import com.melnofen.webcas.layout.BreadCrumb;
import com.melnofen.webcas.util.ErrorCode;
import com.melnofen.webcas.util.FileUploader;
import com.melnofen.webcas.util.Param;
import com.melnofen.webcas.util.XPUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.ServletException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/** The page helpers as a host page calls them, with the templates and folders of config/webcas.properties. */
class PageHelpersTest {

    @BeforeAll
    static void settings() throws Exception {
        // start returns early once a registry exists, so each test class can call it. It also
        // points ecomm_config_file at a copy of the properties whose facades reach the registry in
        // this JVM.
        MiddlewareServer.start();
    }

    @Test
    void pageletWritesTheTemplateHeaderIncludesTheBeanAndWritesTheFooter() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        Pagelet pagelet = new Pagelet();
        pagelet.setId(7);
        pagelet.setName("balance");
        // The ampersand and spaces in this value are what the include URL later shows form-encoded
        // as %26 and plus signs.
        pagelet.addParameter("account", "Campus Cash & Co");

        pagelet.serve(new MockPageContext(new MockServletContext(), new MockHttpServletRequest(), response));

        // The bean page does not render into the content, because the mock context only records
        // includes. The content therefore holds just the header image and the footer text.
        assertEquals("<div class=\"pagelet\">\n<img src=\"/webcas/templates/images/tab_green.gif\" alt=\"\">\n\n</div>\n\n",
                response.getContentAsString());
        // The include path is the bean folder named after the pagelet, followed by beanID and each
        // added parameter, form-encoded.
        assertEquals(List.of("/webcas/beans/balance/index.jsp?beanID=7&account=Campus+Cash+%26+Co"),
                response.getIncludedUrls());
    }

    @Test
    void framedPageletShowsTheErrorPageWhenTheBeanFails() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Only includes under the bean folder fail. Other includes, such as the error page, go
        // through the mock and are recorded.
        MockPageContext page = new MockPageContext(new MockServletContext(), new MockHttpServletRequest(), response) {
            @Override
            public void include(String path) throws ServletException, IOException {
                if (path.startsWith("/webcas/beans/")) {
                    throw new ServletException("no balance today");
                }
                super.include(path);
            }
        };
        Pagelet pagelet = new Pagelet();
        pagelet.setId(8);
        pagelet.setName("history");
        // Template 0 together with the hasFrame property gives the framed form, whose header
        // carries the pagelet id and the bean title.
        pagelet.setTemplate(0);
        pagelet.setBeanTitle("History");
        pagelet.setProperties(new Vector<ModuleParameter>());
        pagelet.addProperty("hasFrame", "true");

        pagelet.serve(page);

        // The framed header and footer are still written when the bean fails; the failure only
        // replaces the bean include.
        assertEquals("<div class=\"pagelet\" id=\"pagelet8\">\n<h3>History</h3>\n\n</div>\n\n", response.getContentAsString());
        // The exception message reaches the error page as a form-encoded msg parameter.
        assertEquals(List.of("/error/jsp_page_error.jsp?msg=no+balance+today"), response.getIncludedUrls());
    }

    @Test
    void breadCrumbTrailOfANestedPageFollowsTheParentItCameFrom() throws Exception {
        // A random path prefix gives each run URLs that no other crumb uses.
        String at = "/" + UUID.randomUUID();
        BreadCrumb home = new BreadCrumb();
        home.update("", "Home", at + "/home");
        BreadCrumb accounts = new BreadCrumb(home, "Accounts", at + "/accounts");
        BreadCrumb history = new BreadCrumb(accounts, "History", at + "/history");
        // The parent URL is set to home, but the update calls below pick the trail from the URL
        // passed as the page the user came from.
        history.setParent(at + "/home");

        // Coming from home, the trail skips Accounts, even though the crumb was built under it.
        history.update(at + "/home", "History", at + "/history");
        assertEquals(List.of("Home", "History"), names(history.getTrace()));

        // Coming from accounts, the trail goes back through Accounts to Home. The printed trail
        // links every crumb except the last, which is plain text followed by a closing cell.
        history.update(at + "/accounts", "History", at + "/history");
        assertEquals(List.of("Home", "Accounts", "History"), names(history.getTrace()));
        MockHttpServletResponse response = new MockHttpServletResponse();
        history.printTrace(new MockPageContext(new MockServletContext(), new MockHttpServletRequest(), response));
        String page = response.getContentAsString();
        assertTrue(page.contains("&nbsp;<a href=\"" + at + "/home\" target=\"_self\"> Home </a> &nbsp;&gt; \n"
                + "&nbsp;<a href=\"" + at + "/accounts\" target=\"_self\"> Accounts </a> &nbsp;&gt; \n"
                + "&nbsp;History &nbsp;\n</td>"), page);
    }

    @Test
    void breadCrumbMadeUnderAParentTracesBackToIt() {
        String at = "/" + UUID.randomUUID();
        BreadCrumb home = new BreadCrumb();
        home.update("", "Home", at + "/home");
        BreadCrumb accounts = new BreadCrumb(home, "Accounts", at + "/accounts");
        // The parent passed to the constructor is enough for the trace; no update is called on the
        // child.
        assertEquals(List.of("Home", "Accounts"), names(accounts.getTrace()));
    }

    @Test
    void contextIsReleasedWhenNobodyIsSignedIn() {
        ContextManager cm = ContextManagerFactory.getInstance();
        // setup fails when the request has no remote user. The check below shows that the failure
        // leaves no context set on the manager.
        assertThrows(Exception.class, () -> new BTSContextBean().setup(new MockHttpServletRequest()));
        // with no context set, each call makes a new one
        assertNotSame(cm.getContext(), cm.getContext());
    }

    @Test
    void contextBeanTakesTheHostInstallationAndTheSignedInUser() throws Exception {
        // Inserts a system administrator row with a random user id straight into the users table,
        // so that setup has a signed-in admin to load.
        String admin = "admin" + UUID.randomUUID();
        Connection con = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().getConnection();
        try (PreparedStatement stmt = con.prepareStatement(
                "INSERT INTO users (user_id, firstname, lastname, system_role) VALUES (?, 'Ann', 'Admin', 'SYSTEM_ADMIN')")) {
            stmt.setString(1, admin);
            stmt.executeUpdate();
        } finally {
            JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().releaseConnection(con);
        }
        MockHttpServletRequest request = new MockHttpServletRequest();
        // setup finds the signed-in user through the request's remote user.
        request.setRemoteUser(admin);

        BTSContextBean bean = new BTSContextBean();
        bean.setup(request);

        // The five values are joined so a single assertion shows them together. The expected uid
        // falls back to webcas_host when the bbhost.uid property is absent.
        assertEquals("localhost " + System.getProperty("bbhost.uid", "webcas_host") + " " + admin + " true true",
                bean.webname + " " + bean.bbuid + " " + bean.user.getUserName() + " " + bean.isSysAdmin + " " + bean.isInit());
        BTSContextBean nobody = new BTSContextBean();
        // A failed setup gives the sign-in message and leaves the bean uninitialised.
        Exception e = assertThrows(Exception.class, () -> nobody.setup(new MockHttpServletRequest()));
        assertEquals("Sorry, you have not logged into the Campus eMarket.", e.getMessage());
        assertFalse(nobody.isInit());
    }

    @Test
    void uploadSavesFilesIntoTheDocumentAndUploadFoldersAndRefusesOneOverTheLimit() throws Exception {
        // Removing the dashes leaves a single token of letters and digits, unique to this run, for
        // use as a folder name.
        String folder = "f" + UUID.randomUUID().toString().replace("-", "");
        List<String> params = new ArrayList<String>();
        // A part without a file name stays a plain parameter. For a file part, the field name
        // gives the folder and subfolder, and each saved file adds a file_nameN parameter,
        // numbered in order.
        for (Param param : new FileUploader().process(multipart(
                part("title", null, "Menu"),
                part("menus." + folder, "menu.txt", "Soup of the day"),
                part("hide." + folder, "card.txt", "secret")))) {
            params.add(param.getName() + "=" + param.getValue());
        }

        // Files under menus are saved under docs/AUTOCREATED and named by their web path. Files
        // under hide go under docs/upload and are named by a relative path. Both keep the
        // subfolder taken from the field name.
        assertEquals(List.of("title=Menu", "file_name0=/webapps/portal/webcas/AUTOCREATED/menus/" + folder + "/menu.txt",
                "file_name1=docs/upload/hide/" + folder + "/card.txt"), params);
        assertEquals("Soup of the day", Files.readString(new File("docs/AUTOCREATED/menus/" + folder + "/menu.txt").toPath()));
        assertEquals("secret", Files.readString(FileNameManager.getUploadedFile("hide/" + folder + "/card.txt").toPath()));
        // getUploadedFile refuses a path that climbs out of the upload folder.
        assertThrows(IllegalArgumentException.class, () -> FileNameManager.getUploadedFile("../templates/beanhead0.inc"));

        // One mebibyte of content, plus the part headers, is over the uploader's limit, so process
        // returns no parameters and creates no folder for it.
        String big = "x".repeat(1024 * 1024);
        assertEquals(List.of(), new FileUploader().process(multipart(part("big." + folder, "big.txt", big))));
        assertFalse(new File("docs/AUTOCREATED/big/" + folder).exists());
    }

    @Test
    void receiptRedirectParametersAndErrorCodes() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        XPUtil.issueReceipt(response, false, "Card declined: try again");
        // A failed receipt redirects to receipt.jsp with the message form-encoded and
        // result=Failure.
        assertEquals("/webapps/portal/webcas/receipt.jsp?msg=Card+declined%3A+try+again&result=Failure",
                response.getRedirectedUrl());

        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setParameter("qty", "3");
        request.setParameter("pk", "12345678901");
        request.setParameter("bad", "3x");
        request.setParameter("ec", "NOT_VALID_PASS");
        // getIntParameter gives -1 for a value that is not a number. getIntegerParameter gives the
        // supplied default when the parameter is missing. getLongParameter reads 12345678901,
        // which is past the int range.
        assertEquals(3, XPUtil.getIntParameter(request, "qty"));
        assertEquals(-1, XPUtil.getIntParameter(request, "bad"));
        assertEquals(9, XPUtil.getIntegerParameter(request, "missing", 9));
        assertEquals(12345678901L, XPUtil.getLongParameter(request, "pk"));
        // A known ec code maps to its message. An unknown code is appended to Unknown Error Code
        // with no space between them. A missing ec gives null.
        assertEquals("Not a valid password, please enter again", ErrorCode.getEC(request));
        request.setParameter("ec", "NOPE");
        assertEquals("Unknown Error CodeNOPE", ErrorCode.getEC(request));
        assertNull(ErrorCode.getEC(new MockHttpServletRequest()));
    }

    /**
     * Reduces a trace to its crumb names so that the assertions compare plain strings.
     */
    private static List<String> names(List<BreadCrumb> trace) {
        List<String> names = new ArrayList<String>();
        for (BreadCrumb crumb : trace) {
            names.add(crumb.getName());
        }
        return names;
    }

    /**
     * Builds one part delimited by the XyZ boundary. A null fileName makes a plain form field;
     * otherwise the part is a text/plain file.
     */
    private static String part(String name, String fileName, String value) {
        return "--XyZ\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName == null ? "" : "; filename=\"" + fileName + "\"\r\nContent-Type: text/plain")
                + "\r\n\r\n" + value + "\r\n";
    }

    /**
     * Joins the parts and adds the closing boundary. The boundary in the content type must match
     * the XyZ used by part.
     */
    private static MockHttpServletRequest multipart(String... parts) {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/webapps/portal/webcas/upload");
        request.setContentType("multipart/form-data; boundary=XyZ");
        request.setContent((String.join("", parts) + "--XyZ--\r\n").getBytes());
        return request;
    }
}
