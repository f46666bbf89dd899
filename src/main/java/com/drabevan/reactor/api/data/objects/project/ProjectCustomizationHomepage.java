package com.drabevan.reactor.api.data.objects.project;

/**
 * Class holding the Project homepage customization data
 */
public class ProjectCustomizationHomepage {

    /**
     * Constant to specify that no image url (and no default image) is selected
     */
    public static String PROJECT_IMAGE_ID_NO_IMAGE = "no image";
    /**
     * Constant to specify that default image url (and not a custom one) is selected
     */
    public static String PROJECT_IMAGE_ID_DEFAULT_IMAGE = "default image";

    /**
     * Project's ID
    */
    private Integer projectId;

    /**
     * Project's title
     */
    private String projectTitle;

    /**
     * Project's subtitle
     */
    private String projectSubtitle;

    /**
     * Project's text
     */
    private String projectText;

    /**
     * Project's image id
     */
    private String projectImageId;

    /**
     * Project's image URL
     */
    private String projectImageUrl;

    /**
     * Project's image alignment
     */
    private String projectImageAlignment;

    /**
     * Create Project's homepage customization
     *
     * @param project_id            Project's ID
     * @param project_title         Project's title
     * @param project_subtitle      Project's subtitle
     * @param project_text          Project's text
     * @param project_image_id      Image ID for this customization
     * @param project_image_url     Image URL for this customization
     * @param project_image_alignment   Image alignment for this customization
     */
    public ProjectCustomizationHomepage(Integer project_id,
        String project_title, String project_subtitle, String project_text,
        String project_image_id, String project_image_url, String project_image_alignment) {

        // The image ID can hold either marker constant or some other value; projectImageUrl is
        // only meaningful when neither marker is selected.
        projectId = project_id;
        projectTitle = project_title;
        projectSubtitle = project_subtitle;
        projectText = project_text;
        projectImageId = project_image_id;
        projectImageUrl = project_image_url;
        // Alignment is a free-form String; no set of allowed values is enforced here.
        projectImageAlignment = project_image_alignment;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public String getProjectTitle() {
        return projectTitle;
    }

    public String getProjectSubtitle() {
        return projectSubtitle;
    }

    public String getProjectText() {
        return projectText;
    }

    /**
     * Compare with equals against PROJECT_IMAGE_ID_NO_IMAGE and PROJECT_IMAGE_ID_DEFAULT_IMAGE.
     * Those fields are public static but not final, so comparing with == is fragile.
     */
    public String getProjectImageId() {
        return projectImageId;
    }

    /**
     * Only meaningful when getProjectImageId is neither marker constant.
     */
    public String getProjectImageUrl() {
        return projectImageUrl;
    }

    public String getProjectImageAlignment() {
        return projectImageAlignment;
    }
}
