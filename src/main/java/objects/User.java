package objects;

/**
 * The app user. transactionType tells the server what a RegisterUser request is for: "firstTime"
 * for sign-up, "signIn" for sign-in.
 */
public class User {
    private String firstName;
    private String lastName;
    private String dateOfBirth;
    private String gender;
    private String username;
    private String email;
    private String password;
    private String transactionType;

    public User(String firstName, String lastName, String dateOfBirth, String gender, String username, String email, String password){
        this.firstName = firstName;
        this.lastName = lastName;
        this.dateOfBirth = dateOfBirth;
        this.gender = gender;
        this.username = username;
        this.email = email;
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getGender() {
        return gender;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }
}
