package gov.sollanex.grants;

// Grant count and funding total
public class FundingInfo {
    private int GrantCount;                     // Number of grants
    private int Dollars;                        // Amount of funding

    /**
     * Dollars is an int, so a total above 2,147,483,647 cannot be held.
     */
    public FundingInfo(int p_grantCount,
                       int p_dollars) {

         GrantCount = p_grantCount;
         Dollars = p_dollars;

    }

    public int getGrantCount() {
        return GrantCount;
    }

    public int getDollars() {
        return Dollars;
    }

    
}
