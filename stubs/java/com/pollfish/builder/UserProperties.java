package com.pollfish.builder;

/**
 * Stand-in for Pollfish's user properties (SDK not served). The answers target surveys on the
 * survey service, which is not here, so the builder only takes them.
 */
public class UserProperties {
    /**
     * Each enum here has a single constant, unlike the Pollfish SDK, whose enums also offer the
     * other answers (Gender there also has FEMALE, for instance).
     */
    public enum Gender { MALE }

    public enum MaritalStatus { SINGLE }

    public enum ParentalStatus { ZERO }

    public enum EducationLevel { UNIVERSITY }

    public enum EmploymentStatus { EMPLOYED_FOR_WAGES }

    public enum Career { TELECOMMUNICATIONS }

    public enum Race { WHITE }

    public enum Income { MIDDLE_I }

    private UserProperties() {
    }

    public static class Builder {
        public Builder gender(Gender gender) {
            return this;
        }

        public Builder yearOfBirth(int year) {
            return this;
        }

        public Builder maritalStatus(MaritalStatus status) {
            return this;
        }

        public Builder parentalStatus(ParentalStatus status) {
            return this;
        }

        public Builder educationLevel(EducationLevel level) {
            return this;
        }

        public Builder employmentStatus(EmploymentStatus status) {
            return this;
        }

        public Builder career(Career career) {
            return this;
        }

        public Builder race(Race race) {
            return this;
        }

        public Builder income(Income income) {
            return this;
        }

        public UserProperties build() {
            return new UserProperties();
        }
    }
}
