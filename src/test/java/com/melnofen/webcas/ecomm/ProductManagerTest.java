/*
 * Exercises the ProductManager facade end to end against a middleware server started once for the
 * whole class. A one-time setup creates a shared vendor and a general product type, and small
 * helpers then build categories, products and product keys through the manager so that each test
 * reads back what it stored. Every name, SKU, domain or user pk used here carries the per-run
 * number RUN, so that lookups and exact-equality checks match only this run's rows in a database
 * that may hold earlier ones. Where the manager has no call to create some state, such as vendor
 * or category memberships, users, or a product stored outside it, the tests write those rows
 * straight through a JDBC connection from the platform's default database. Shared state is limited
 * to the static manager, vendor, type and RUN.
 */
package com.melnofen.webcas.ecomm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blackboard.platform.db.JdbcServiceFactory;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.MiddlewareServer;
import com.melnofen.webcas.util.OrderedHashtable;
import com.melnofen.webcas.util.RepositoryManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The store catalogue through the ProductManager facade, over RMI to ProductManagerServerImpl. */
class ProductManagerTest {

    /**
     * RUN is 100000 plus 0 to 799999, so it falls between 100000 and 899999. For example, with RUN
     * 123456 a vendor named "Vendor" is stored as "Vendor 123456".
     */
    private static final int RUN = 100000 + new Random().nextInt(800000);
    /**
     * Set once in startServer and used by every test and helper.
     */
    private static ProductManager pm;
    /**
     * Holds the stored copy returned by addVendor, so it carries the id that products and
     * fulfilment memberships refer to.
     */
    private static Vendor vendor;
    /**
     * Every product built by the product helpers gets this type.
     */
    private static BbProductType type;

    @BeforeAll
    static void startServer() throws Exception {
        // Started before the facade is fetched and before any call is made through it.
        MiddlewareServer.start();
        pm = ProductManager.getInstance();
        vendor = new Vendor();
        vendor.setName(name("Vendor"));
        // Reassigned to the returned vendor because only that copy carries the stored id.
        vendor = pm.addVendor(vendor);
        type = new BbProductType();
        type.setName(BbProductType.GENERAL_PRODUCT_TYPE);
        // The display name is the shared general constant, but the product type id is made unique
        // to this run.
        type.setProductTypeId(name("general"));
        type = pm.addNewProductType(type);
    }

    /**
     * Gives the stored form of a name, such as "Apple 123456". Assertions build their expected
     * values through this same helper.
     */
    private static String name(String s) {
        return s + " " + RUN;
    }

    /**
     * A parent of -1 places the category directly under the root, whose id maintainCategories
     * checks to be -1. The description keeps the bare name without the run suffix.
     */
    private static Category category(String name, Integer parent) {
        Category cat = new Category();
        cat.setName(name(name));
        cat.setDescription(name + " description");
        cat.setParent(parent);
        return pm.addNewCategory(cat);
    }

    /**
     * Uses the shared vendor as the seller.
     */
    private static BbProduct product(String name, int cents, Category cat, boolean promotion) {
        return product(name, cents, cat, promotion, vendor);
    }

    private static BbProduct product(String name, int cents, Category cat, boolean promotion, Vendor seller) {
        BbProduct prod = new BbProduct();
        prod.setName(name(name));
        // The SKU joins the bare name and RUN with no space, for example "SKU-Pear123456". Lookups
        // by product id rebuild exactly this string.
        prod.setProductId("SKU-" + name + RUN);
        prod.setDescription(name + " from the orchard");
        prod.setListPrice(cents);
        prod.setVendor(seller);
        prod.setProdType(type);
        prod.setIsPromotion(promotion);
        // A null category leaves the product with no membership at all, which the orphan and
        // no-category lookups rely on.
        if (cat != null) {
            prod.addCategory(cat);
        }
        return pm.addNewProduct(prod);
    }

    private static List<Integer> ids(OrderedHashtable<Integer, ?> table) {
        // Keys come back in the table's own order, so an assertEquals on this list also checks the
        // order the manager returned.
        return table.getKeys();
    }

    private static List<Integer> ids(BbProduct... prods) {
        // Returns a List so it compares element by element with the key lists of the returned
        // tables.
        Vector<Integer> ids = new Vector<Integer>();
        for (BbProduct p : prods) {
            ids.add(p.getId());
        }
        return ids;
    }

    @Test
    void browseAndSearchTheCatalogue() {
        // A fresh top-level category, so lists for it hold only this test's products and can be
        // compared exactly.
        Category fruit = category("Fruit", -1);
        // A vendor of this test's own, so lists by vendor hold exactly the three products below.
        Vendor grocer = new Vendor();
        grocer.setName(name("Grocer"));
        grocer = pm.addVendor(grocer);
        // Apple costs 300 and is on promotion, pear costs 100 and is not, and loose costs 200 and
        // has no category.
        BbProduct apple = product("Apple", 300, fruit, true, grocer);
        BbProduct pear = product("Pear", 100, fruit, false, grocer);
        BbProduct loose = product("Loose", 200, null, false, grocer);

        assertEquals(name("Apple"), pm.getProductById(apple.getId()).getName());
        assertEquals(pear.getId(), pm.getProductByProductId("SKU-Pear" + RUN).getId());
        assertEquals(loose.getId(), pm.getProductByName(name("Loose")).getId());
        assertTrue(pm.isExistingProduct(apple));
        assertTrue(pm.getProductList().keySet().containsAll(ids(apple, pear, loose)));
        // Compared as key sets, so only membership is checked here and not order.
        assertEquals(Set.of(apple.getId(), pear.getId()), pm.getProductList(fruit.getId()).keySet());
        assertTrue(pm.getAvailableProductList().keySet().containsAll(ids(apple, pear, loose)));
        assertEquals(ids(apple, pear), ids(pm.getAvailableProductList(fruit.getId())));
        // The lowercase query "apple 123456" is expected to find "Apple 123456".
        assertEquals(ids(apple), ids(pm.getAvailableProductListByName("apple " + RUN)));
        assertEquals(ids(apple, pear), ids(pm.getProductListByName(fruit.getId())));
        // Sorted by price: pear at 100 comes before apple at 300.
        assertEquals(ids(pear, apple), ids(pm.getProductListByPrice(fruit.getId())));
        // With -1, the whole catalogue is searched, so only the presence of this test's three
        // products is checked.
        assertTrue(ids(pm.getProductListByPrice(-1)).containsAll(ids(pear, loose, apple)));
        assertEquals(Set.copyOf(ids(apple, pear, loose)), pm.getProductListByVendor(grocer.getId()).keySet());
        assertEquals(Set.copyOf(ids(apple, pear, loose)), pm.getProductListForVendor(grocer.getId()).keySet());
        assertTrue(pm.getProductListByDomain(-1).keySet().containsAll(ids(apple, pear, loose)));
        // Of the grocer's products, only loose has no category.
        assertEquals(ids(loose), ids(pm.loadProductWithNoCategory(grocer.getId())));
        // Loose counts as orphaned because it has no category membership, while apple has one.
        assertTrue(pm.getOrphanedProductTable(-1).containsKey(loose.getId()));
        assertFalse(pm.getOrphanedProductTable(-1).containsKey(apple.getId()));
        assertEquals(ids(apple, pear), ids(pm.loadProductTableByFilter(fruit.getId(), grocer.getId())));
        assertEquals(ids(pear), ids(pm.loadProductTableSearchById("SKU-Pear" + RUN, grocer.getId())));
        assertEquals(ids(loose), ids(pm.loadProductTableSearchByName("Loose " + RUN, null)));
        // The prod_name mode matches a fragment inside the name: "oose 123456" finds "Loose
        // 123456".
        assertEquals(ids(loose), ids(pm.searchProductTable("prod_name", "oose " + RUN, -1)));
        // The starts_with mode matches from the beginning of the name.
        assertEquals(ids(pear), ids(pm.searchProductTable("starts_with", "Pear " + RUN, -1)));
        // Specials are the promotional products, so fruit gives apple only, and the non-specials
        // give pear only.
        assertEquals(ids(apple), ids(pm.getSpecialItems(fruit)));
        // The cast picks the Integer overload. A null category means specials from the whole
        // store.
        assertTrue(pm.getSpecialItems((Integer) null).containsKey(apple.getId()));
        assertEquals(ids(pear), ids(pm.getNonSpecialItems(fruit)));
        assertEquals(ids(apple, pear), ids(pm.getCategoryItems(fruit.getId())));
    }

    /** A product stored before this server started is read through the stored function with its categories. */
    @Test
    void categoryItemsOfAStoredProductCarryTheirCategories() throws Exception {
        // A category to hold a product that is inserted below without going through the manager.
        Category shelf = category("Shelf", -1);
        int stored;
        // Closed in the finally block; the statement itself is closed earlier by the
        // try-with-resources.
        Connection con = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().getConnection();
        try (Statement st = con.createStatement()) {
            // RETURNING pk1 makes the insert yield a result set holding the new row's key. The row
            // has domain -1, price 500, status true and the shared type's key.
            ResultSet rs = st.executeQuery("INSERT INTO bb_product (name, domain, list_price, tax, status, prod_type_pk1)"
                    + " VALUES ('Stored" + RUN + "', -1, 500, 0, true, " + type.getId() + ") RETURNING pk1");
            rs.next();
            stored = rs.getInt(1);
            // A membership row written by hand links the stored product to the shelf.
            st.executeUpdate("INSERT INTO product_membership (product_pk1, category_pk1) VALUES (" + stored + ", "
                    + shelf.getId() + ")");
        } finally {
            con.close();
        }

        // The stored key is used to look up the product among the category items, and the value is
        // cast to BbProduct.
        BbProduct item = (BbProduct) pm.getCategoryItems(shelf.getId()).get(stored);
        assertEquals(shelf.getId(), item.getCategoryList().get(0).getId());
        // Its membership row keeps it out of the orphaned table.
        assertFalse(pm.getOrphanedProductTable(-1).containsKey(stored));
    }

    @Test
    void maintainProducts() {
        Category bakery = category("Bakery", -1);
        Category deli = category("Deli", -1);
        BbProduct bread = product("Bread", 250, bakery, false);
        BbProduct roll = product("Roll", 50, bakery, false);
        BbProduct cake = product("Cake", 900, null, false);

        // A fresh copy read back from the manager is edited, so the update works from stored
        // state.
        BbProduct change = pm.getProductById(bread.getId());
        change.setName(name("Rye bread"));
        change.setListPrice(275);
        // Bread now belongs to two categories, deli and bakery, and deli lists only bread.
        change.setCategoryList(new Vector<Category>(List.of(deli, bakery)));
        pm.updateProduct(change);
        BbProduct updated = pm.getProductById(bread.getId());
        assertEquals(name("Rye bread"), updated.getName());
        assertEquals(275, updated.getListPrice());
        assertEquals(2, updated.getCategoryList().size());
        assertEquals(ids(bread), ids(pm.getProductList(deli.getId())));
        // Dropping bakery from the list has to remove that membership, so bakery afterwards lists
        // only roll.
        change.setCategoryList(new Vector<Category>(List.of(deli)));
        pm.updateProduct(change);
        assertEquals(deli.getId(), pm.getProductById(bread.getId()).getCategoryList().get(0).getId());
        assertEquals(ids(roll), ids(pm.getProductList(bakery.getId())));

        // The products to remove are keyed by id; here each value is the id as well.
        OrderedHashtable<Integer, Integer> list = new OrderedHashtable<Integer, Integer>();
        list.add(bread.getId(), bread.getId());
        list.add(roll.getId(), roll.getId());
        pm.removeListProducts(list);
        // After removeListProducts, isExistingProduct is false for both listed products, while
        // cake, which was not listed, remains.
        assertFalse(pm.isExistingProduct(bread));
        assertFalse(pm.isExistingProduct(roll));
        assertTrue(pm.isExistingProduct(cake));
        // Unlike removeProduct, this removal makes getProductById return null.
        pm.removeProductById(cake.getId());
        assertNull(pm.getProductById(cake.getId()));
    }

    @Test
    void removeThenReviveChangesAvailabilityBothWays() {
        BbProduct tea = product("Tea", 150, null, false);
        // removeProduct keeps the product readable by id but sets its status to false, which also
        // drops it from the available list.
        pm.removeProduct(tea.getId());
        assertFalse(pm.getProductById(tea.getId()).getStatus());
        assertFalse(pm.getAvailableProductList().containsKey(tea.getId()));
        // reviveProduct sets the status back to true and returns the product to the available
        // list.
        pm.reviveProduct(tea.getId());
        assertTrue(pm.getProductById(tea.getId()).getStatus());
        assertTrue(pm.getAvailableProductList().containsKey(tea.getId()));
    }

    @Test
    void productTypes() {
        BbProductType ticket = new BbProductType();
        ticket.setName(name("Ticket"));
        ticket.setProductTypeId("TKT" + RUN);
        // Only the ticket is marked as a download, which the lookup by id then confirms.
        ticket.setIsDownload(true);
        ticket = pm.addNewProductType(ticket);
        BbProductType course = new BbProductType();
        // The course type uses the shared course constant and a description key. Below, these
        // resolve to "Course" and "Enrolment in a course".
        course.setName(BbProductType.COURSE_PRODUCT_TYPE);
        course.setDescription("course.description");
        course.setProductTypeId("CRS" + RUN);
        course = pm.addNewProductType(course);

        assertTrue(pm.getProductTypeById(ticket.getId()).getIsDownload());
        assertEquals(course.getId(), pm.getProductTypeByProductTypeId("CRS" + RUN).getId());
        assertEquals(ticket.getId(), pm.getProductTypeByName(name("Ticket")).getId());
        OrderedHashtable<Integer, BbProductType> types = pm.getProductTypeListByDomain(-1);
        assertEquals("Course", types.get(course.getId()).getLocalizedName());
        assertEquals("Enrolment in a course", types.get(course.getId()).getLocalizedDescription());
        // A plain name that is not a known constant comes back unchanged as its localized name.
        assertEquals(name("Ticket"), types.get(ticket.getId()).getLocalizedName());
    }

    @Test
    void maintainCategories() {
        // The root is a fixed category with id -1 and the UI name "All products".
        Category root = pm.getRootCategory();
        assertEquals(-1, root.getId());
        assertEquals("All products", root.getUIName());
        Category tools = category("Tools", -1);
        Category saws = category("Saws", tools.getId());
        Category hammers = category("Hammers", tools.getId());
        // Hammers is disabled after it is created, so the full child list includes it but the
        // available child list does not.
        hammers.setStatus(false);
        pm.updateCategory(hammers);
        BbProduct saw = product("Saw", 1500, saws, false);

        // Hammers is expected before saws, even though saws was created first.
        assertEquals(ids(hammers.getId(), saws.getId()), ids(pm.getChildCategories(tools.getId())));
        assertEquals(ids(saws.getId()), ids(pm.getAvailableChildCategories(tools.getId())));
        assertFalse(pm.getCategoryById(hammers.getId()).getStatus());
        assertEquals(tools.getId(), pm.getCategoryTable().get(tools.getId()).getId());
        assertTrue(pm.isExistingCategory(saws));
        assertEquals(tools.getId(), pm.getCategoryByNameForErrorCheck(name("Tools")).getId());
        // Returns null for a name that was never added.
        assertNull(pm.getCategoryByNameForErrorCheck(name("Nails")));

        // Removing tools also removes its children, saws and hammers. The saw product survives but
        // loses its only category.
        pm.removeCategory(tools.getId());
        assertFalse(pm.getCategoryTable().containsKey(saws.getId()));
        assertFalse(pm.isExistingCategory(tools));
        assertNull(pm.getCategoryById(hammers.getId()));
        assertFalse(pm.getOrderedCategoryList().containsKey(saws.getId()));
        assertEquals(0, pm.getProductById(saw.getId()).getCategoryList().size());
        // Removing a category leaves the root in place.
        assertEquals(-1, pm.getRootCategory().getId());
    }

    @Test
    void orderedListWalksTheHierarchyFromTheRootAndFollowsChanges() {
        Category a = category("Hier A", -1);
        Category b = category("Hier B", -1);
        // A2 is created before A1, so the child order checked below is not the creation order.
        Category a2 = category("Hier A2", a.getId());
        Category a1 = category("Hier A1", a.getId());
        Category a1x = category("Hier A1x", a1.getId());

        // In the hierarchy table, a parent's id maps to a table of its children, while a leaf such
        // as A1x maps to the Category itself.
        assertEquals(ids(a1.getId(), a2.getId()), ids((OrderedHashtable<Integer, ?>) pm.getCategoryHierarchyTable().get(a.getId())));
        assertEquals(a1x.getId(), ((Category) pm.getCategoryHierarchyTable().get(a1x.getId())).getId());
        // The ordered list starts at the root, -1.
        assertEquals(-1, pm.getOrderedCategoryList().getKeyAt(0));
        // The walk is depth first: A, then A1 and its child A1x, then A2, then B.
        assertEquals(ids(a.getId(), a1.getId(), a1x.getId(), a2.getId(), b.getId()), ours(a, b, a1, a2, a1x));
        // Moving A1 under B carries its child A1x along, so both now follow B.
        a1.setParent(b.getId());
        pm.updateCategory(a1);
        assertEquals(ids(a.getId(), a2.getId(), b.getId(), a1.getId(), a1x.getId()), ours(a, b, a1, a2, a1x));
    }

    /** The given categories' ids in the order of the ordered category list. */
    private static List<Integer> ours(Category... cats) {
        // The ids of the categories asked about.
        List<Integer> mine = new Vector<Integer>();
        for (Category c : cats) {
            mine.add(c.getId());
        }
        // A copy of the key list, so that retainAll does not change the manager's table.
        List<Integer> order = new Vector<Integer>(pm.getOrderedCategoryList().getKeys());
        // retainAll keeps the list's own order and drops other runs' categories. The result is
        // these categories in ordered-list order.
        order.retainAll(mine);
        return order;
    }

    private static List<Integer> ids(Integer... ids) {
        // Wraps the ids in a Vector so it compares with key lists element by element.
        return new Vector<Integer>(Arrays.asList(ids));
    }

    @Test
    void maintainVendors() {
        Vendor press = new Vendor();
        press.setName(name("Press"));
        // Both vendors share the user pk RUN, so the lookup by user returns 2 until kiosk is
        // removed.
        press.setUserPk(RUN);
        press.setContactEmail("press@example.edu");
        press = pm.addVendor(press);
        Vendor kiosk = new Vendor();
        kiosk.setName(name("Kiosk"));
        kiosk.setUserPk(RUN);
        kiosk = pm.addVendor(kiosk);

        assertTrue(press.getId() > 0);
        assertEquals("press@example.edu", pm.getVendorById(press.getId()).getContactEmail());
        assertEquals(kiosk.getId(), pm.getVendorByVendorName(name("Kiosk")).getId());
        assertNull(pm.getVendorByVendorName(name("Bakery")));
        assertEquals(2, pm.getVendorByUserId(RUN).size());
        assertTrue(pm.getCurrentVendorList(-1).containsKey(press.getId()));
        assertTrue(pm.getAllVendorList().containsKey(kiosk.getId()));
        Vendor closed = new Vendor();
        closed.setName(name("Closed"));
        // A vendor stored with status false is left out of the current list but appears in the
        // deleted and all-vendor lists.
        closed.setStatus(false);
        closed = pm.addVendor(closed);
        assertFalse(pm.getCurrentVendorList(-1).containsKey(closed.getId()));
        assertTrue(pm.getDeletedVendorList(-1).containsKey(closed.getId()));
        assertFalse(pm.getDeletedVendorList(-1).containsKey(press.getId()));
        assertTrue(pm.getAllVendorList().keySet().containsAll(Set.of(closed.getId(), press.getId())));

        kiosk.setContactPhone("555-0100");
        pm.updateVendor(kiosk);
        assertEquals("555-0100", pm.getVendorById(kiosk.getId()).getContactPhone());
        press.setUrl("http://press.example.edu");
        // addVendor on a vendor that already has an id keeps that id and stores the new URL.
        assertEquals(press.getId(), pm.addVendor(press).getId());
        assertEquals("http://press.example.edu", pm.getVendorById(press.getId()).getUrl());
        pm.removeVendorById(kiosk.getId());
        assertNull(pm.getVendorById(kiosk.getId()));
        // After kiosk is removed, press is the only vendor left for user RUN.
        assertEquals(press.getId(), pm.getVendorByUserId(RUN).get(0).getId());
    }

    @Test
    void maintainFulfilmentCentres() throws Exception {
        FulfillmentCenter north = new FulfillmentCenter();
        north.setName(name("North desk"));
        // Both centres use the domain RUN, so the list by domain holds exactly these two.
        north.setDomain(RUN);
        north.setContactEmail("north@example.edu");
        north = pm.addFulfillmentCenter(north);
        FulfillmentCenter south = new FulfillmentCenter();
        south.setName(name("South desk"));
        south.setDomain(RUN);
        south = pm.addFulfillmentCenter(south);

        assertEquals("north@example.edu", pm.getFulfillmentCenterById(north.getId()).getContactEmail());
        assertEquals(Set.of(north.getId(), south.getId()), pm.getFulfillmentCenterList(RUN).keySet());
        Vendor baker = new Vendor();
        baker.setName(name("Baker"));
        baker = pm.addVendor(baker);
        Connection con = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().getConnection();
        try (Statement st = con.createStatement()) {
            // Membership rows written directly make the shared vendor and baker members of the
            // north centre.
            for (Vendor member : List.of(vendor, baker)) {
                st.executeUpdate("INSERT INTO fulfillment_membership (vendor_pk1, fulfillment_center_pk1) VALUES ("
                        + member.getId() + ", " + north.getId() + ")");
            }
        } finally {
            con.close();
        }
        assertEquals(Set.of(vendor.getId(), baker.getId()), pm.getVendorFulfillmentCenterList(north.getId()).keySet());
        assertTrue(pm.getVendorFulfillmentCenterList(south.getId()).isEmpty());
        BbProduct bread = product("Bread", 250, null, false, baker);
        BbProduct roll = product("Roll", 50, null, false, baker);
        BbProduct jam = product("Jam", 400, null, false);
        // A product removed by status, like roll, is left out of a centre's products.
        pm.removeProduct(roll.getId());
        OrderedHashtable<Integer, BbProduct> northProducts = pm.getProductListByFfCenter(north.getId());
        // Jam comes from the shared vendor, which is a member of north, so it is listed alongside
        // baker's bread.
        assertTrue(northProducts.keySet().containsAll(ids(bread, jam)));
        assertFalse(northProducts.containsKey(roll.getId()));
        assertTrue(pm.getProductListByFfCenter(south.getId()).isEmpty());
        pm.removeFulfillmentCenterById(south.getId());
        assertNull(pm.getFulfillmentCenterById(south.getId()));
        // Only north remains in the domain after south is removed.
        assertEquals(ids(north.getId()), ids(pm.getFulfillmentCenterList(RUN)));
    }

    private static BbProductKey key(int userPk, BbProduct prod) {
        BbProductKey key = new BbProductKey();
        key.setUserPk(userPk);
        key.setProdId(prod.getId());
        // generate fills in the key string, which the productKeys test expects to be lowercase
        // hex.
        key.generate();
        return key;
    }

    @Test
    void productKeys() {
        BbProduct software = product("Software", 4900, null, false);
        BbProductKey first = key(RUN, software);
        assertTrue(first.getKeyString().matches("[0-9a-f]+"));
        first = pm.addNewProductKey(first);
        // Stores two more keys for user RUN + 1, making three keys for the product.
        pm.setProductKeyTable(new Vector<BbProductKey>(List.of(key(RUN + 1, software), key(RUN + 1, software))));

        assertEquals(3, pm.getProductKeyTable(null, software.getId()).size());
        // The user filter takes the user id as a string; for RUN it finds only the first key.
        assertEquals(ids(first.getId()), ids(pm.getProductKeyTable(String.valueOf(RUN), software.getId())));
        // Both of the RUN + 1 keys are still unclaimed.
        assertEquals(2, pm.getAvailableProductKeyTable(String.valueOf(RUN + 1), software.getId()).size());
        first.setKeyString("replaced-" + RUN);
        // updateProduct key: the new key string is read back under the same id.
        pm.updateProductKey(first);
        assertEquals("replaced-" + RUN, pm.getProductKeyTable(null, software.getId()).get(first.getId()).getKeyString());
    }

    @Test
    void aClaimedKeyIsNotOfferedAgain() {
        BbProduct licence = product("Licence", 1900, null, false);
        // Two keys are stored, so two claims succeed and a third gets null.
        pm.setProductKeyTable(new Vector<BbProductKey>(List.of(key(RUN, licence), key(RUN, licence))));

        BbProductKey one = pm.getAvailableProductKey(RUN + 5, licence.getId());
        BbProductKey two = pm.getAvailableProductKey(RUN + 6, licence.getId());
        assertFalse(one.getId().equals(two.getId()));
        assertNull(pm.getAvailableProductKey(RUN + 7, licence.getId()));
        assertEquals(0, pm.getAvailableProductKeyTable(null, licence.getId()).size());
        // The claimed key is then listed under the claiming user, RUN + 6, with the same key
        // string and marked as taken.
        BbProductKey mine = pm.getProductKeyTable(String.valueOf(RUN + 6), licence.getId()).getValueAt(0);
        assertEquals(two.getKeyString(), mine.getKeyString());
        assertTrue(mine.getIsTaken());
    }

    @Test
    void keysAskedForAtOnceGoToDifferentUsers() throws Exception {
        BbProduct licence = product("Site licence", 2900, null, false);
        Vector<BbProductKey> keys = new Vector<BbProductKey>();
        for (int i = 0; i < 4; i++) {
            // Four keys for four concurrent claimants.
            keys.add(key(RUN, licence));
        }
        pm.setProductKeyTable(keys);

        // A synchronized list, because the four threads add to it concurrently.
        List<Integer> given = java.util.Collections.synchronizedList(new Vector<Integer>());
        java.util.concurrent.CountDownLatch start = new java.util.concurrent.CountDownLatch(1);
        List<Thread> users = new Vector<Thread>();
        for (int i = 0; i < 4; i++) {
            int user = RUN + 20 + i;
            Thread t = new Thread(() -> {
                try {
                    // Each thread waits here until countDown releases them all together. An
                    // interrupted thread returns without adding anything.
                    start.await();
                } catch (InterruptedException e) {
                    return;
                }
                // A thread that gets null throws in that thread and adds nothing, which also
                // leaves the count below 4.
                given.add(pm.getAvailableProductKey(user, licence.getId()).getId());
            });
            t.start();
            users.add(t);
        }
        start.countDown();
        for (Thread t : users) {
            t.join();
        }
        // Four distinct ids means no key was handed to two users.
        assertEquals(4, Set.copyOf(given).size());
    }

    @Test
    void inventory() {
        BbProduct mug = product("Mug", 800, null, false);
        Inventory stock = new Inventory();
        stock.setProduct(mug);
        stock.setNumberOfProducts(12);
        // The stored inventory record is reused below: adding it again with 11 replaces the count
        // of 12.
        stock = pm.addInventory(stock);
        assertEquals(12, pm.getInventoryByProductId(mug.getId()).getNumberOfProducts());
        stock.setNumberOfProducts(11);
        pm.addInventory(stock);
        assertEquals(11, pm.getInventoryByProductId(mug.getId()).getNumberOfProducts());
        // Once the record is removed, the lookup by product returns null.
        pm.removeInventoryById(stock.getId());
        assertNull(pm.getInventoryByProductId(mug.getId()));

        BbProduct counted = pm.getProductById(mug.getId());
        // Separate from the inventory record above, the product holds its own count, saved through
        // updateProduct.
        counted.setInventory(1);
        pm.updateProduct(counted);
        counted = pm.getProductById(mug.getId());
        // A count of 1 allows one decrement. Once 0 is saved and read back, decrementInventory
        // returns false.
        assertTrue(counted.decrementInventory());
        pm.updateProduct(counted);
        counted = pm.getProductById(mug.getId());
        assertEquals(0, counted.getInventory());
        assertFalse(counted.decrementInventory());
    }

    @Test
    void buyingMoreThanTheStockLeftIsRefusedAndKeepsTheCount() {
        BbProduct cup = new BbProduct();
        cup.setInventory(1);
        // Asking for 3 when 1 is left is refused and leaves the count at 1, while asking for
        // exactly 1 brings it to 0.
        assertFalse(cup.decrementInventory(3));
        assertEquals(1, cup.getInventory());
        assertTrue(cup.decrementInventory(1));
        assertEquals(0, cup.getInventory());
    }

    @Test
    void storeSettingsPersistAndLoad() throws Exception {
        // The root category and both properties are saved first and restored in the finally block,
        // since persisting the settings changes them.
        Category root = pm.getRootCategory();
        Object email = RepositoryManager.getPropertyByName("CampusStoreEmail");
        Object tax = RepositoryManager.getPropertyByName("CampusStoreTax");
        try {
            assertEquals("Campus Store", StoreSettings.loadCurrentSettings().getStoreName());
            StoreSettings.persistStoreSettings(name("Shop"), "shop@example.edu", 825);
            StoreSettings settings = StoreSettings.loadCurrentSettings();
            assertEquals(name("Shop"), settings.getStoreName());
            // Persisting the store name also writes it into the root category's description.
            assertEquals(name("Shop"), pm.getCategoryById(-1).getDescription());
            assertEquals("shop@example.edu", settings.getStoreEmail());
            assertEquals(825, settings.getStoreTax());
            RepositoryManager.setPropertyByName("CampusStoreTax", "6.5");
            // The tax stored as the text "6.5" loads as 650, which is 6.5 times 100, in line with
            // 825 for the value persisted above.
            assertEquals(650, StoreSettings.loadCurrentSettings().getStoreTax());
        } finally {
            pm.updateCategory(root);
            RepositoryManager.setPropertyByName("CampusStoreEmail", email);
            RepositoryManager.setPropertyByName("CampusStoreTax", tax);
        }
    }

    private static OrderedHashtable<Integer, BasicEntity> named(String... names) {
        OrderedHashtable<Integer, BasicEntity> table = new OrderedHashtable<Integer, BasicEntity>();
        for (int i = 0; i < names.length; i++) {
            BasicEntity entry = new BasicEntity();
            // Ids run from 1 in argument order, so named("Pick-up", "Post") maps 2 to Post.
            entry.setId(i + 1);
            entry.setName(names[i]);
            table.add(entry.getId(), entry);
        }
        return table;
    }

    @Test
    void deliveryMethodsAndAcceptedCardsOfADomain() throws Exception {
        // A domain with nothing set returns null, and setting one domain leaves the next domain
        // still null.
        assertNull(pm.getDeliveryMethods(RUN));
        pm.setDeliveryMethods(named("Pick-up", "Post"), RUN);
        assertEquals("Post", pm.getDeliveryMethods(RUN).get(2).getName());
        assertEquals(2, pm.getDeliveryMethods(RUN).size());
        assertNull(pm.getDeliveryMethods(RUN + 1));
        // Accepted cards are read from a repository property named after the domain, written here
        // directly.
        RepositoryManager.setPropertyByName("Accepted_cards_" + RUN, named("Visa", "Campus card"));
        assertEquals("Campus card", pm.getAcceptedCards(RUN).get(2).getName());
    }

    @Test
    void exportTemplateAndImportErrors() throws Exception {
        String template = pm.ExportProductCatalogTemplate(-1);
        // The template holds a placeholder product and the root category, whose name is left as
        // the key category.root.
        assertTrue(template.contains("<product><name>Product Name</name>"));
        assertTrue(template.contains("<category id=\"-1\"><name>category.root</name>"));
        Path empty = Files.createTempFile("catalog", ".xml");
        // A catalogue holding only its root element, with no product list.
        Files.writeString(empty, "<product-catalog/>");
        Exception e = assertThrows(Exception.class, () -> pm.ImportProductCatalog(empty.toString(), null, -1));
        assertEquals("The product catalogue holds no product list.", e.getMessage());
        Files.delete(empty);
    }

    @Test
    void importGoesOnPastAProductTheServerCannotAddAndFlagsIt() throws Exception {
        Vendor seller = new Vendor();
        seller.setName(name("Seller"));
        seller = pm.addVendor(seller);
        product("Kettle", 2500, null, false, seller);
        product("Toaster", 3500, null, false, seller);
        Path file = Files.createTempFile("catalog", ".xml");
        // a name longer than the column holds
        Files.writeString(file, pm.ExportProductCatalog(-1, seller.getId())
                .replace("<name>" + name("Kettle") + "</name>", "<name>" + "K".repeat(300) + "</name>"));

        // Import goes on after the failing product and reports 1 error. The vendor then holds 3
        // products: the two originals plus the one that imported.
        assertEquals(1, pm.ImportProductCatalog(file.toString(), null, -1).getError());
        Files.delete(file);
        assertEquals(3, pm.getProductListByVendor(seller.getId()).size());
    }

    @Test
    void importOfAnExportedCatalogueGivesTheSameProducts() throws Exception {
        Category books = category("Books", -1);
        Category maps = category("Maps", -1);
        Vendor exporter = new Vendor();
        exporter.setName(name("Exporter"));
        exporter = pm.addVendor(exporter);
        BbProduct atlas = product("Atlas", 4250, books, true, exporter);
        // The atlas gets a tax and a second category added to the list of the returned copy, which
        // updateProduct then saves.
        atlas.setTax(825);
        atlas.getCategoryList().add(maps);
        pm.updateProduct(atlas);
        BbProduct guide = product("Guide", 1299, maps, false, exporter);
        Vendor importer = new Vendor();
        importer.setName(name("Importer"));
        importer = pm.addVendor(importer);
        int creator;
        Connection con = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().getConnection();
        try (Statement st = con.createStatement()) {
            // Creates a user row so that the import can resolve "importer" plus RUN to a creator
            // key.
            ResultSet rs = st.executeQuery("INSERT INTO users (user_id) VALUES ('importer" + RUN + "') RETURNING pk1");
            rs.next();
            creator = rs.getInt(1);
        } finally {
            con.close();
        }

        Path file = Files.createTempFile("catalog", ".xml");
        Files.writeString(file, pm.ExportProductCatalog(-1, exporter.getId()));
        // This overload assigns the imported products to the importer vendor. An error count of 0
        // means both products imported.
        assertEquals(0, pm.ImportProductCatalog(file.toString(), "importer" + RUN, -1, importer.getId()).getError());
        Files.delete(file);

        OrderedHashtable<Integer, BbProduct> imported = pm.getProductListByVendor(importer.getId());
        assertEquals(2, imported.size());
        // The originals are read back after the update, so they include the atlas's tax and second
        // category.
        for (BbProduct original : List.of(pm.getProductById(atlas.getId()), pm.getProductById(guide.getId()))) {
            // Each copy is found by its SKU under the importer.
            BbProduct copy = pm.loadProductTableSearchById(original.getProductId(), importer.getId()).getValueAt(0);
            assertEquals(original.getName(), copy.getName());
            assertEquals(original.getListPrice(), copy.getListPrice());
            assertEquals(original.getTax(), copy.getTax());
            assertEquals(original.getIsPromotion(), copy.getIsPromotion());
            assertEquals(original.getProdType().getId(), copy.getProdType().getId());
            // Categories are compared as id sets, so their order is not checked.
            assertEquals(categoryIds(original), categoryIds(copy));
            assertEquals(creator, copy.getCreator());
        }
    }

    private static Set<Integer> categoryIds(BbProduct prod) {
        // Collects the product's category ids into a set, which drops order and duplicates.
        Set<Integer> ids = new java.util.HashSet<Integer>();
        for (Category c : prod.getCategoryList()) {
            ids.add(c.getId());
        }
        return ids;
    }
}
