/*
 * Builds the dashboard's single "Payment Type" group of menus from the terminal's transaction sets
 * and turns taps on them into a chosen transaction type. The constructor reads the sets from
 * TerminalParameters, fills groupList through the init methods and notifies the adapter.
 * GroupAdapter reads the list back and reports taps through the Action callbacks, and
 * setRecyclerView attaches that adapter to a view. Tapping a menu toggles which menu is expanded
 * through clickedMenu. Tapping an option maps its id to a transaction type on PaymentManager and,
 * in most cases, calls HomeActivity.startPayment.
 */
package in.raltevik.payment.sdk.dashboard;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import in.raltevik.payment.sdk.ApiResponse;
import in.raltevik.payment.sdk.HomeActivity;
import in.raltevik.payment.sdk.PaymentManager;
import in.raltevik.payment.sdk.R;
import in.raltevik.payment.sdk.RaltevikPaymentConstants;
import in.raltevik.payment.sdk.TerminalParameters;
import in.raltevik.payment.sdk.dashboard.adapter.GroupAdapter;
import in.raltevik.payment.sdk.dashboard.model.Group;
import in.raltevik.payment.sdk.dashboard.model.Menu;
import in.raltevik.payment.sdk.dashboard.model.Option;

import java.util.ArrayList;

import timber.log.Timber;

public class DashboardHandler implements GroupAdapter.Action {

    private RecyclerView recyclerView;
    /**
     * Read once in the constructor, so later changes in TerminalParameters only show up in a newly
     * built handler. Its flags are nullable Booleans, and checkValue treats null as off.
     */
    private ApiResponse.TransactionSets transactionSets;
    private HomeActivity homeActivity;
    private GroupAdapter adapter;
    private ArrayList<Group> groupList;
    /**
     * The single expanded menu, or null when no menu is expanded. It is compared with other menus
     * by id, not by reference.
     */
    private Menu clickedMenu;

    public DashboardHandler(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
        groupList = new ArrayList<>();
        // Must be set before init(), because every init method reads flags from transactionSets.
        transactionSets = TerminalParameters.getInstance().getTerminalTxnSets();
        Timber.i("DashboardHandler: %s", new Gson().toJson(transactionSets).toString());
        adapter = new GroupAdapter(this);
        init();
        update();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * The order of these calls fixes the menu order: Micro ATM, AEPS, POS, UPI. The group is added
     * even when no menu qualifies, which leaves an empty "Payment Type" group.
     */
    private void init() {
        Group group = new Group("Payment Type", new ArrayList<>());
        initMicroAtm(group);
        initAeps(group);
        initPos(group);
        initUpi(group);

        groupList.add(group);
    }

    private void update() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaves early unless at least one of the two flags is true, then adds each option only when
     * its own flag is true. The ids "Cash Withdrawal" and "Balance Enquiry" are the keys that
     * open() switches on.
     */
    private void initMicroAtm(Group group) {
        if (!this.checkValue(transactionSets.micro_atm_withdrawal, transactionSets.micro_atm_balance_enquiry))
            return;
        Menu menu = new Menu("Micro ATM", R.drawable.ic_atm_icon, "Micro ATM", new ArrayList<>());
        if (this.checkValue(transactionSets.micro_atm_withdrawal))
            menu.getOptionList().add(new Option(R.drawable.ic_cash_withdraw, "Cash Withdrawal", "Cash Withdrawal"));
        if (this.checkValue(transactionSets.micro_atm_balance_enquiry))
            menu.getOptionList().add(new Option(R.drawable.ic_balance_enq, "Balance Enquiry", "Balance Enquiry"));
        if (!menu.getOptionList().isEmpty())
            group.getMenuList().add(menu);
    }

    /**
     * AEPS passes two gates. First, at least one of its four flags must be true. Second,
     * isAvailable must report that the terminal allows at least one of the listed transaction
     * types. After that, each option depends on its own flag.
     */
    private void initAeps(Group group) {
        if (!this.checkValue(transactionSets.aeps_sales,
                transactionSets.aeps_balance_enquiry,
                transactionSets.aeps_mini_statement,
                transactionSets.aeps_withdrawal))
            return;
        // AEPS purchase, cash withdrawal, balance enquiry
        if (!this.isAvailable(23, 24, 22))
            return;
        Menu menu = new Menu("AEPS", R.drawable.aeps, "AEPS", new ArrayList<>());
        if (this.checkValue(transactionSets.aeps_sales))
            menu.getOptionList().add(this.createOption(R.drawable.ic_cash_withdraw, "Aeps Purchase"));
        if (this.checkValue(transactionSets.aeps_withdrawal))
            menu.getOptionList().add(this.createOption(R.drawable.ic_balance_enq, "Aeps Cash Withdraw"));
        if (this.checkValue(transactionSets.aeps_balance_enquiry))
            menu.getOptionList().add(this.createOption(R.drawable.ic_balance_enq, "Aeps Balance Enquiry"));
        if (this.checkValue(transactionSets.aeps_mini_statement))
            menu.getOptionList().add(this.createOption(R.drawable.ic_mini_state, "Aeps Mini Statement"));
        if (!menu.getOptionList().isEmpty())
            group.getMenuList().add(menu);
    }

    /**
     * Follows the same pattern as Micro ATM. Each title is also the option id, so "Purchase",
     * "Void", "Refund" and "Cash at Pos" must match open()'s cases exactly.
     */
    private void initPos(Group group) {
        if (!this.checkValue(transactionSets.pos_sales,
                transactionSets.pos_void,
                transactionSets.pos_refund,
                transactionSets.pos_cashpos))
            return;
        Menu menu = new Menu("POS", R.drawable.pos, "POS", new ArrayList<>());
        if (this.checkValue(transactionSets.pos_sales))
            menu.getOptionList().add(this.createOption(R.drawable.ic_cash_withdraw, "Purchase"));
        if (this.checkValue(transactionSets.pos_void))
            menu.getOptionList().add(this.createOption(R.drawable.ic_balance_enq, "Void"));
        if (this.checkValue(transactionSets.pos_refund))
            menu.getOptionList().add(this.createOption(R.drawable.ic_mini_state, "Refund"));
        if (this.checkValue(transactionSets.pos_cashpos))
            menu.getOptionList().add(this.createOption(R.drawable.ic_mini_state, "Cash at Pos"));
        if (!menu.getOptionList().isEmpty())
            group.getMenuList().add(menu);
    }

    /**
     * A single true upi_sales flag adds one fixed option, with no further terminal check.
     */
    private void initUpi(Group group) {
        if (!this.checkValue(transactionSets.upi_sales))
            return;
        Menu menu = new Menu("UPI", R.drawable.upi, "UPI", new ArrayList<>());
        menu.getOptionList().add(this.createOption(R.drawable.ic_cash_withdraw, "Generate Dynamic QR"));
        group.getMenuList().add(menu);
    }

    /**
     * Returns true as soon as any argument is Boolean.TRUE, and skips null entries as if they were
     * false. For example, checkValue(null, true) gives true, checkValue(null, false) gives false,
     * and a call with no arguments gives false.
     */
    private boolean checkValue(Boolean... booleans) {
        for (Boolean b : booleans) {
            if (b != null) {
                if (b)
                    return true;
            }
        }
        return false;
    }

    /**
     * The title doubles as the id, so renaming a label also changes the key that open() must
     * match.
     */
    private Option createOption(int icon, String title) {
        return new Option(icon, title, title);
    }

    @Override
    public ArrayList<Group> groupList() {
        return groupList;
    }

    @Override
    public void onMenuClicked(Menu menu) {
        // Works as a toggle. Tapping the expanded menu collapses it, and tapping a different one
        // moves the expansion. Example: tap A gives A, tap A again gives null, tap B gives B.
        if (clickedMenu != null) {
            if (clickedMenu.getId().equals(menu.getId())) {
                clickedMenu = null;
            } else {
                clickedMenu = menu;
            }
        } else {
            clickedMenu = menu;
        }

        // A full refresh, so the previously expanded menu is redrawn as well as the new one.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOptionClicked(Option option) {
        open(option);
    }

    @Override
    public boolean isClickedMenu(Menu menu) {
        // With nothing expanded, every menu reports false. Otherwise only the menu whose id equals
        // clickedMenu's id reports true.
        if (clickedMenu == null) {
            return false;
        } else {
            return menu.getId().equals(clickedMenu.getId());
        }
    }

    @Override
    public void onBindCompleted() {

    }

    /**
     * Checks the types in order and stops at the first allowed one. For example, with 23 not
     * allowed and 24 allowed, it returns true after two checks. The loop breaks as soon as result
     * is true, so an exception can only arrive while result is false; it is printed and false is
     * returned. An empty argument list also returns false.
     */
    private boolean isAvailable(int... txnTypes) {
        boolean result = false;
        try {
            for (int txnType : txnTypes) {
                if (TerminalParameters.getInstance().checkIfTransactionisAllowed(txnType)) {
                    result = true;
                    break;
                } else
                    result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    private void open(Option option) {
        // Reset before the switch, so it happens for every option, including ids that match no
        // case.
        PaymentManager.getInstance().isNavigateFromSDK = false;
        // Matches on Option ids, which are the titles set in the init methods. The cases
        // "purchase_with_cashback", "preauth", "tip", "balance_update", "balance_enquiry_ncmc" and
        // "money_add" only set the type and do not call startPayment. In every case that does call
        // startPayment, setTransactionType runs first. An id that matches no case changes nothing
        // beyond the flag reset above.
        switch (option.getId()) {
            case "Purchase":
                PaymentManager.getInstance().setTransactionType(RaltevikPaymentConstants.PURCHASE);
                homeActivity.startPayment();
                break;

            case "Void":
                PaymentManager.getInstance().setTransactionType(RaltevikPaymentConstants.VOID);
                homeActivity.startPayment();
                break;

            case "purchase_with_cashback":
                PaymentManager.getInstance().setTransactionType(RaltevikPaymentConstants.PURCHASE_WITH_CASHBACK);
                break;

            case "Refund":
                PaymentManager.getInstance().setTransactionType(RaltevikPaymentConstants.REFUND);
                homeActivity.startPayment();
                break;

            case "Cash Withdrawal":
                PaymentManager.getInstance().setTransactionType(RaltevikPaymentConstants.MICROATM);
                homeActivity.startPayment();
                break;

            case "Balance Enquiry":
                PaymentManager.getInstance().setTransactionType(RaltevikPaymentConstants.BALANCE_ENQUIRY);
                homeActivity.startPayment();
                break;

            case "preauth":
                PaymentManager.getInstance().setTransactionType(RaltevikPaymentConstants.PREAUTH);
                break;

            case "tip":
                PaymentManager.getInstance().setTransactionType(RaltevikPaymentConstants.TIP);
                break;

            case "balance_update":
                PaymentManager.getInstance().setTransactionType(RaltevikPaymentConstants.BALANCE_UPDATE);
                break;

            case "balance_enquiry_ncmc":
                PaymentManager.getInstance().setTransactionType(RaltevikPaymentConstants.BALANCE_ENQUIRY_NCMC);
                break;

            case "money_add":
                PaymentManager.getInstance().setTransactionType(RaltevikPaymentConstants.MONEY_ADD);
                break;

            case "Aeps Purchase":
                PaymentManager.getInstance().setTransactionType(RaltevikPaymentConstants.AEPS_PURCHASE);
                homeActivity.startPayment();
                break;

            case "Aeps Cash Withdraw":
                PaymentManager.getInstance().setTransactionType(RaltevikPaymentConstants.AEPS_CASH_WITHDRAWAL);
                homeActivity.startPayment();
                break;

            case "Aeps Balance Enquiry":
                PaymentManager.getInstance().setTransactionType(RaltevikPaymentConstants.AEPS_BALANCE_ENQUIRY);
                homeActivity.startPayment();
                break;

            case "Aeps Mini Statement":
                PaymentManager.getInstance().setTransactionType(RaltevikPaymentConstants.AEPS_MINI_STATEMENT);
                homeActivity.startPayment();
                break;
            case "Generate Dynamic QR":
                PaymentManager.getInstance().setTransactionType(RaltevikPaymentConstants.UPI);
                homeActivity.startPayment();
                break;
            case "Cash at Pos":
                PaymentManager.getInstance().setTransactionType(RaltevikPaymentConstants.CASH_AT_POS);
                homeActivity.startPayment();
                break;
        }
    }
}
