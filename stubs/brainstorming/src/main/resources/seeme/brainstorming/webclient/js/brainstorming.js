// Stands in for the web client of the outside brainstorming server library (seeme.brainstorming).
(function () {
    var bs = window.brainstorming;
    // The forms post to the service; the page reloads to show the change, or tells why it failed.
    document.querySelectorAll("form[data-service]").forEach(function (form) {
        form.addEventListener("submit", function (event) {
            event.preventDefault();
            var data = new URLSearchParams(new FormData(form));
            data.append("key", bs.key);
            fetch(bs.service + form.dataset.service, { method: "POST", body: data }).then(function (response) {
                if (response.ok) {
                    location.reload();
                } else {
                    response.text().then(function (text) { alert(text); });
                }
            });
        });
    });
    // Reloads when the session changed, unless the participant is typing.
    setInterval(function () {
        fetch(bs.service + "state?key=" + encodeURIComponent(bs.key)).then(function (response) {
            return response.json();
        }).then(function (state) {
            var typing = Array.prototype.some.call(document.querySelectorAll("[name=text]"), function (field) {
                return field.value;
            });
            if (state.messages !== bs.messages && !typing) {
                location.reload();
            }
        });
    }, 3000);
})();
