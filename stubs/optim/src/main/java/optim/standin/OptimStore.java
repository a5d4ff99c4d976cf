/*
 * Stand-in for the Optim card access server's data and functions: system accounts with their deposit
 * limits, security rules, cardholders with their account balances, transactions and the card office
 * contacts, held in memory and seeded from a data file (see optim-data.txt for its lines). Each
 * optim:: function answers a hash with ReturnValue 0, or a positive ReturnValue with ReasonText:
 * 1 unknown function, 2 bad input, 3 unknown cardholder, 4 unknown account, 5 operation not allowed
 * on the account, 6 amount outside the account's deposit limits, 7 unit of work out of order, 8 card
 * not active, 9 internal error.
 */
package optim.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Keeps an in-memory card-account service, built by load from '|'-separated seed lines, and
 * answers text requests through one Session per connection. Session.execute gets the function name
 * and input pairs from PerlText, runs the named operation under a lock on the shared store, and
 * turns any Refusal or runtime exception into a reply that holds only ReturnValue and ReasonText.
 * Between BeginWork and CommitWork, each change to a balance, the transaction list, the rules, an
 * identifier or a card status records an inverse step. RollbackWork or close() replays those steps
 * newest first. Outside a unit of work, changes take effect at once and cannot be undone.
 * Transaction seed lines give an age in days, so dates follow the load day, and history and
 * statement requests filter the shared transaction list by cardholder reference, account and day.
 */
public final class OptimStore
{
    static final String BALANCE = "CardholderAccountBalance";
    static final String DEPOSIT = "CardholderAccountDeposit";
    static final String HISTORY = "CardholderAccountTransactionHistory";

    private static final DateTimeFormatter YYYYMMDD = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US);

    record Plan(String id, String name, long minDeposit, long maxDeposit) {}

    record Rule(String account, String rule) {}

    record Txn(String reference, String account, LocalDateTime when, long cents, String type, String location) {}

    static final class Cardholder
    {
        final String reference;
        String campusId;
        String card;
        final String name;
        final String issueDate;
        String status = "Active";
        final Map<String, Long> balances = new LinkedHashMap<String, Long>();

        Cardholder(String reference, String campusId, String card, String name, String issueDate)
        {
            this.reference = reference;
            this.campusId = campusId;
            this.card = card;
            this.name = name;
            this.issueDate = issueDate;
        }
    }

    /** A refusal: its code and reason become ReturnValue and ReasonText. */
    static final class Refusal extends Exception
    {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String reason)
        {
            super(reason);
            this.code = code;
        }
    }

    private final Map<String, Plan> plans = new LinkedHashMap<String, Plan>();
    private final Set<Rule> rules = new LinkedHashSet<Rule>();
    private final Map<String, Cardholder> cardholders = new LinkedHashMap<String, Cardholder>();
    private final List<Txn> txns = new ArrayList<Txn>();
    private final List<String[]> contacts = new ArrayList<String[]>();

    /**
     * Reads the seed lines: fields split by '|', '#' starts a comment line. Transactions are dated
     * a number of days before today, so the history always has recent entries.
     */
    public static OptimStore load(Reader data) throws IOException
    {
        OptimStore store = new OptimStore();
        BufferedReader in = new BufferedReader(data);
        String line;
        while ((line = in.readLine()) != null)
        {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
            {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0])
            {
                case "account" -> store.plans.put(f[1], new Plan(f[1], f[2], Long.parseLong(f[3]), Long.parseLong(f[4])));
                case "rule" -> store.rules.add(new Rule(f[1], f[2]));
                case "cardholder" -> store.cardholders.put(f[1], new Cardholder(f[1], f[2], f[3], f[4], f[5]));
                case "balance" -> {
                    if (!store.plans.containsKey(f[2]))
                    {
                        throw new IOException("Unknown account in seed line: " + line);
                    }
                    store.cardholders.get(f[1]).balances.put(f[2], Long.parseLong(f[3]));
                }
                case "transaction" -> store.txns.add(new Txn(f[1], f[2],
                        LocalDate.now().minusDays(Integer.parseInt(f[3])).atTime(LocalTime.parse(f[4])),
                        Long.parseLong(f[5]), f[6], f[7]));
                case "contact" -> store.contacts.add(new String[] { f[1], f[2], f[3] });
                default -> throw new IOException("Unknown seed line: " + line);
            }
        }
        return store;
    }

    /** A new connection's session; its unit of work is rolled back if it is still open at close(). */
    Session newSession()
    {
        return new Session();
    }

    /** One connection: runs requests, keeping the undo steps of the open unit of work. */
    final class Session
    {
        private List<Runnable> undo = null;

        /** The reply to one request. */
        String execute(String request)
        {
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("ReturnValue", "0");
            try
            {
                String name = PerlText.functionName(request);
                if (name == null)
                {
                    throw new Refusal(1, "No optim function in the request");
                }
                Map<String, String> in;
                try
                {
                    in = PerlText.input(request);
                }
                catch (IllegalArgumentException e)
                {
                    throw new Refusal(2, "Malformed input: " + e.getMessage());
                }
                synchronized (OptimStore.this)
                {
                    run(name, in, out);
                }
            }
            catch (Refusal r)
            {
                out.clear();
                out.put("ReturnValue", String.valueOf(r.code));
                out.put("ReasonText", r.getMessage());
            }
            catch (RuntimeException e)
            {
                out.clear();
                out.put("ReturnValue", "9");
                out.put("ReasonText", "Internal error: " + e);
            }
            return PerlText.hash(out);
        }

        /** Undoes an unfinished unit of work. */
        void close()
        {
            synchronized (OptimStore.this)
            {
                rollback();
            }
        }

        private void rollback()
        {
            if (undo != null)
            {
                for (int i = undo.size() - 1; i >= 0; i--)
                {
                    undo.get(i).run();
                }
                undo = null;
            }
        }

        private void done(Runnable step)
        {
            if (undo != null)
            {
                undo.add(step);
            }
        }

        private void run(String name, Map<String, String> in, Map<String, Object> out) throws Refusal
        {
            switch (name)
            {
                case "BeginWork" -> {
                    if (undo != null)
                    {
                        throw new Refusal(7, "A unit of work is already in progress");
                    }
                    undo = new ArrayList<Runnable>();
                }
                case "CommitWork" -> {
                    if (undo == null)
                    {
                        throw new Refusal(7, "No unit of work in progress");
                    }
                    undo = null;
                }
                case "RollbackWork" -> {
                    if (undo == null)
                    {
                        throw new Refusal(7, "No unit of work in progress");
                    }
                    rollback();
                }
                case "CardholderLookup" -> {
                    Cardholder c = cardholder(in);
                    out.put("Cardholder", c.reference);
                    out.put("CardholderCampusID", c.campusId);
                    out.put("CardholderCard", c.card);
                    out.put("CardholderName", c.name);
                    out.put("CardholderIssueDate", c.issueDate);
                    out.put("CardholderStatus", c.status);
                }
                case "CardholderAccountList" -> {
                    Cardholder c = cardholder(in);
                    String op = in.get("Operation");
                    Map<String, Object> data = new LinkedHashMap<String, Object>();
                    for (String account : c.balances.keySet())
                    {
                        if (op == null || op.isEmpty() || rules.contains(new Rule(account, op)))
                        {
                            data.put(account, plans.get(account).name());
                        }
                    }
                    out.put("Data", data);
                }
                case "CardholderAccountQueryBalance" -> out.put("Balance", String.valueOf(balance(cardholder(in), in)));
                case "CardholderAccountDepositLimitLookup" -> {
                    balance(cardholder(in), in);
                    Plan plan = plans.get(in.get("Account"));
                    out.put("AccountPlanWebDepositMaximum", String.valueOf(plan.maxDeposit()));
                    out.put("AccountPlanWebDepositMinimum", String.valueOf(plan.minDeposit()));
                }
                case "CardholderAccountDeposit" -> deposit(cardholder(in), in, out);
                case "CardholderTransactionHistory" -> {
                    Cardholder c = cardholder(in);
                    String account = in.get("Account");
                    balance(c, in);
                    LocalDate from = LocalDate.now().minusDays(number(in, "StartDay"));
                    LocalDate to = from.plusDays(2);
                    List<Txn> list = transactions(c, account, from, to);
                    list.sort(Comparator.comparing(Txn::when).reversed());
                    boolean more = txns.stream().anyMatch(t -> t.reference().equals(c.reference)
                            && t.account().equals(account) && t.when().toLocalDate().isBefore(from));
                    page(out, from, to, more ? "Y" : "N", list);
                }
                case "CardholderStatementTransactions" -> {
                    Cardholder c = cardholder(in);
                    LocalDate from = date(in, "StartDate");
                    LocalDate to = date(in, "EndDate");
                    List<Txn> list = transactions(c, null, from, to);
                    list.sort(Comparator.comparing(Txn::when));
                    page(out, from, to, "N", list);
                }
                case "CardholderStatementAccountBalance" -> {
                    Cardholder c = cardholder(in);
                    long balance = balance(c, in);
                    LocalDate day = date(in, "Date");
                    for (Txn t : txns)
                    {
                        if (t.reference().equals(c.reference) && t.account().equals(in.get("Account"))
                                && !t.when().toLocalDate().isBefore(day))
                        {
                            balance -= t.cents();
                        }
                    }
                    out.put("Balance", String.valueOf(balance));
                    out.put("Type", "StartOfDay");
                    out.put("Date", in.get("Date"));
                }
                case "CardholderStatementContact" -> {
                    Map<String, Object> data = new LinkedHashMap<String, Object>();
                    for (String[] contact : contacts)
                    {
                        Map<String, Object> entry = new LinkedHashMap<String, Object>();
                        entry.put("Name", contact[0]);
                        entry.put("Phone", contact[1]);
                        entry.put("Email", contact[2]);
                        data.put(String.valueOf(data.size()), entry);
                    }
                    out.put("Count", String.valueOf(data.size()));
                    out.put("Data", data);
                }
                case "CardholderChangeID" -> changeId(in, "CardholderCampusID", true);
                case "CardholderCardChangeID" -> changeId(in, "CardholderCard", false);
                case "CardholderCardReportLost" -> status(cardholder(in), "Lost");
                case "CardholderCardSuspend" -> status(cardholder(in), "Suspended");
                case "SecurityAccountList" -> {
                    Map<String, Object> data = new LinkedHashMap<String, Object>();
                    for (Plan plan : plans.values())
                    {
                        data.put(plan.id(), plan.name());
                    }
                    out.put("Data", data);
                }
                case "SecurityUserListAccess" -> {
                    Map<String, Object> data = new LinkedHashMap<String, Object>();
                    for (Rule rule : rules)
                    {
                        Map<String, Object> entry = new LinkedHashMap<String, Object>();
                        entry.put("Account", rule.account());
                        entry.put("Rule", rule.rule());
                        data.put(String.valueOf(data.size()), entry);
                    }
                    out.put("Data", data);
                }
                case "SecurityAddRule" -> {
                    Rule rule = new Rule(plan(in.get("Account")).id(), ruleName(in));
                    if (rules.add(rule))
                    {
                        done(() -> rules.remove(rule));
                    }
                }
                case "SecurityDeleteRule" -> {
                    String ruleName = ruleName(in);
                    String account = in.containsKey("Account") ? plan(in.get("Account")).id() : null;
                    for (Rule rule : new ArrayList<Rule>(rules))
                    {
                        if (rule.rule().equals(ruleName) && (account == null || rule.account().equals(account)))
                        {
                            rules.remove(rule);
                            done(() -> rules.add(rule));
                        }
                    }
                }
                default -> throw new Refusal(1, "Unknown function optim::" + name);
            }
        }

        private void deposit(Cardholder c, Map<String, String> in, Map<String, Object> out) throws Refusal
        {
            String account = in.get("Account");
            long old = balance(c, in);
            long amount = number(in, "Amount");
            Plan plan = plans.get(account);
            if (!rules.contains(new Rule(account, DEPOSIT)))
            {
                throw new Refusal(5, "Deposits are not allowed to account " + account);
            }
            if (amount < plan.minDeposit() || amount > plan.maxDeposit())
            {
                throw new Refusal(6, "A deposit to " + plan.name() + " must be between " + plan.minDeposit()
                        + " and " + plan.maxDeposit() + " cents");
            }
            Txn txn = new Txn(c.reference, account, LocalDateTime.now(), amount, "Deposit", "Web Deposit");
            c.balances.put(account, old + amount);
            txns.add(txn);
            done(() -> {
                c.balances.put(account, c.balances.get(account) - amount);
                txns.remove(txn);
            });
            out.put("Balance", String.valueOf(old + amount));
        }

        private void changeId(Map<String, String> in, String key, boolean campusId) throws Refusal
        {
            String old = in.get(key);
            String now = in.get(key + "New");
            Cardholder c = find(campusId ? "CampusID" : "Card", old);
            if (c == null)
            {
                throw new Refusal(3, "Unknown cardholder " + old);
            }
            if (now == null || now.trim().isEmpty())
            {
                throw new Refusal(2, "No new value for " + key);
            }
            Cardholder other = find(campusId ? "CampusID" : "Card", now);
            if (other != null && other != c)
            {
                throw new Refusal(2, now + " belongs to another cardholder");
            }
            set(c, campusId, now);
            done(() -> set(c, campusId, old));
        }

        private void set(Cardholder c, boolean campusId, String value)
        {
            if (campusId)
            {
                c.campusId = value;
            }
            else
            {
                c.card = value;
            }
        }

        private void status(Cardholder c, String status) throws Refusal
        {
            if (!"Active".equals(c.status))
            {
                throw new Refusal(8, "The card of " + c.reference + " is already " + c.status.toLowerCase());
            }
            c.status = status;
            done(() -> c.status = "Active");
        }
    }

    /** The cardholder named by Cardholder, of the kind Identifier says (CampusID, Card or Reference). */
    private Cardholder cardholder(Map<String, String> in) throws Refusal
    {
        String identifier = in.get("Identifier");
        if (!"CampusID".equals(identifier) && !"Card".equals(identifier) && !"Reference".equals(identifier))
        {
            throw new Refusal(2, "Unknown identifier type " + identifier);
        }
        Cardholder c = find(identifier, in.get("Cardholder"));
        if (c == null)
        {
            throw new Refusal(3, "Unknown cardholder " + in.get("Cardholder"));
        }
        return c;
    }

    private Cardholder find(String identifier, String value)
    {
        for (Cardholder c : cardholders.values())
        {
            String id = "CampusID".equals(identifier) ? c.campusId : "Card".equals(identifier) ? c.card : c.reference;
            if (id.equals(value))
            {
                return c;
            }
        }
        return null;
    }

    /** The balance of the cardholder's account named by Account. */
    private long balance(Cardholder c, Map<String, String> in) throws Refusal
    {
        Long balance = c.balances.get(in.get("Account"));
        if (balance == null)
        {
            throw new Refusal(4, "Cardholder " + c.reference + " has no account " + in.get("Account"));
        }
        return balance;
    }

    private Plan plan(String account) throws Refusal
    {
        Plan plan = plans.get(account);
        if (plan == null)
        {
            throw new Refusal(4, "Unknown account " + account);
        }
        return plan;
    }

    private static String ruleName(Map<String, String> in) throws Refusal
    {
        String rule = in.get("Rule");
        if (!BALANCE.equals(rule) && !DEPOSIT.equals(rule) && !HISTORY.equals(rule))
        {
            throw new Refusal(2, "Unknown rule " + rule);
        }
        return rule;
    }

    private static long number(Map<String, String> in, String key) throws Refusal
    {
        try
        {
            long n = Long.parseLong(in.get(key).trim());
            if (n >= 0)
            {
                return n;
            }
        }
        catch (RuntimeException e)
        {
            // refused below
        }
        throw new Refusal(2, "Bad " + key + " " + in.get(key));
    }

    private static LocalDate date(Map<String, String> in, String key) throws Refusal
    {
        try
        {
            return LocalDate.parse(in.get(key), YYYYMMDD);
        }
        catch (RuntimeException e)
        {
            throw new Refusal(2, "Bad " + key + " " + in.get(key) + " (yyyyMMdd)");
        }
    }

    /** The cardholder's transactions (of one account, or all when account is null) on the days from..to. */
    private List<Txn> transactions(Cardholder c, String account, LocalDate from, LocalDate to)
    {
        List<Txn> list = new ArrayList<Txn>();
        for (Txn t : txns)
        {
            LocalDate day = t.when().toLocalDate();
            if (t.reference().equals(c.reference) && (account == null || t.account().equals(account))
                    && !day.isBefore(from) && !day.isAfter(to))
            {
                list.add(t);
            }
        }
        return list;
    }

    private static void page(Map<String, Object> out, LocalDate from, LocalDate to, String more, List<Txn> list)
    {
        out.put("CurrentStart", from.format(DAY));
        out.put("CurrentEnd", to.format(DAY));
        out.put("CanDoMore", more);
        out.put("Count", String.valueOf(list.size()));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (Txn t : list)
        {
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("Account", t.account());
            entry.put("Date", t.when().format(TIME));
            entry.put("Amount", String.valueOf(t.cents()));
            entry.put("TransactionType", t.type());
            entry.put("LocationName", t.location());
            data.put(String.valueOf(data.size()), entry);
        }
        out.put("Data", data);
    }
}
